/*
 * Opens the ORMLite-backed SQLite database "stay4it", creates its entity tables, and provides DAOs
 * plus insert and lookup helpers for books and choiceness items. Each getSimpleData...Dao method
 * builds its RuntimeExceptionDao on the first call and keeps it in a field, and every insert or
 * query goes through those getters. Books and choiceness items are linked many-to-many through the
 * ChoicenessItemBook join table. The two lookup methods build a prepared subquery once, cache it,
 * and bind its single argument before each run. onCreate creates all tables, and onUpgrade only
 * adds the ones that are missing.
 */
package com.cn.pelrino.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cn.pelrino.bean.Book;
import com.cn.pelrino.bean.Chapter;
import com.cn.pelrino.bean.ChoicenessItem;
import com.cn.pelrino.bean.ChoicenessItemBook;
import com.cn.pelrino.bean.FeedBackBean;
import com.cn.pelrino.bean.LbtBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class OrmDBHelper extends OrmLiteSqliteOpenHelper {


    public static final String DB_NAME = "stay4it";
    /**
     * Raising this above the version stored in the installed database makes the open helper call
     * onUpgrade the next time the database is opened.
     */
    public static final int DB_VERSION = 1;

    /**
     * Each prepared query is built on its first lookup and then reused. The argument is bound on
     * this shared object just before every run, so all callers share its state.
     */
    private PreparedQuery<Book> booksForChoicenessItemQuery = null;
    private PreparedQuery<ChoicenessItem> choicenessItemsForBookQuery = null;

    /**
     * These start null and are filled by their getters. RuntimeExceptionDao rethrows SQL errors as
     * unchecked exceptions, so the insert and find helpers declare no checked exceptions.
     */
    private RuntimeExceptionDao<ChoicenessItem, Integer> simpleRuntimeChoicenessItemDao = null;
    private RuntimeExceptionDao<Book, Integer> simpleRuntimeBookDao = null;

    private RuntimeExceptionDao<ChoicenessItemBook, Integer> simpleRuntimeChoicenessItemBookDao = null;


    public OrmDBHelper(Context context) {
        super(context, DB_NAME, null,DB_VERSION);
    }

    public OrmDBHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory,
                       int databaseVersion) {
        super(context, DB_NAME, factory, DB_VERSION );
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {

        // Runs only when the database file does not exist yet. Any SQLException from a table is
        // rethrown unchecked, so opening the database fails.
        try {
            TableUtils.createTable(connectionSource, ChoicenessItemBook.class);
            TableUtils.createTable(connectionSource, FeedBackBean.class);


            TableUtils.createTable(connectionSource, Book.class);
            TableUtils.createTable(connectionSource, Chapter.class);
            TableUtils.createTable(connectionSource, LbtBean.class);
            TableUtils.createTable(connectionSource, HelpTopic.class);
            TableUtils.createTable(connectionSource, ChoicenessItem.class);


        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
        // createTableIfNotExists leaves existing tables and their columns as they are. A version
        // change therefore only adds tables missing from the installed database and never alters
        // columns of existing ones.
        try {

            TableUtils.createTableIfNotExists(connectionSource, ChoicenessItemBook.class);
            TableUtils.createTableIfNotExists(connectionSource, FeedBackBean.class);
            TableUtils.createTableIfNotExists(connectionSource, Book.class);
            TableUtils.createTableIfNotExists(connectionSource, Chapter.class);
            TableUtils.createTableIfNotExists(connectionSource, LbtBean.class);
            TableUtils.createTableIfNotExists(connectionSource, HelpTopic.class);
            TableUtils.createTableIfNotExists(connectionSource, ChoicenessItem.class);

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    //-----------------ChoicenessItem表操作---------------------------------------------------------
    public void insert(ChoicenessItem item) {
        // 获取
        RuntimeExceptionDao<ChoicenessItem, Integer> dao = getSimpleDataChoicenessItemDao();

        Log.i("test", "dao = " + dao + "  user= " + item);
        // 执行插入
        int result = dao.create(item);
        // create returns the number of rows inserted, which is 1 for a single new row.
        Log.i("test", "插入数据后返回值：" + result);
    }

    /**
     * 查出ChoicenessItem表的所有记录
     */
    public List<ChoicenessItem> findAllChoicenessItem() {
        return getSimpleDataChoicenessItemDao().queryForAll();
    }

    public RuntimeExceptionDao<ChoicenessItem, Integer> getSimpleDataChoicenessItemDao() {
        // Lazy initialisation: after the first call, the same DAO instance is returned for the
        // lifetime of this helper.
        if (simpleRuntimeChoicenessItemDao == null) {
            simpleRuntimeChoicenessItemDao = getRuntimeExceptionDao(ChoicenessItem.class);
        }
        Log.i("test", "simpleRuntimeDao ======= " + simpleRuntimeChoicenessItemDao);
        return simpleRuntimeChoicenessItemDao;
    }

    //-----------------ChoicenessItemBook表操作---------------------------------------------------------

    public RuntimeExceptionDao<ChoicenessItemBook, Integer> getSimpleDataChoicenessItemBookDao() {
        if (simpleRuntimeChoicenessItemBookDao == null) {
            simpleRuntimeChoicenessItemBookDao = getRuntimeExceptionDao(ChoicenessItemBook.class);
        }
        Log.i("test", "simpleRuntimeDaodeptdept ======= " + simpleRuntimeChoicenessItemBookDao);
        return simpleRuntimeChoicenessItemBookDao;
    }


    public void insertChoicenessItemBook(ChoicenessItemBook itemBook) {
        // 获取
        RuntimeExceptionDao<ChoicenessItemBook, Integer> dao = getSimpleDataChoicenessItemBookDao();

        // 执行插入
        int result = dao.create(itemBook);
        Log.i("test", "插入数据后返回值：" + result);
    }
    //-----------------Book表操作---------------------------------------------------------
    public RuntimeExceptionDao<Book, Integer> getSimpleDataBookDao() {
        // The same cached Book DAO serves findBookById, insertBook and both relation queries.
        if (simpleRuntimeBookDao == null) {
            simpleRuntimeBookDao = getRuntimeExceptionDao(Book.class);
        }
        Log.i("test", "simpleRuntimeDaodeptdept ======= " + simpleRuntimeBookDao);
        return simpleRuntimeBookDao;
    }

    public Book findBookById(int id){
        // queryForId returns null when no row has this id.
        return getSimpleDataBookDao().queryForId(id);
    }

    public void insertBook(Book book) {
        // 获取
        RuntimeExceptionDao<Book, Integer> dao = getSimpleDataBookDao();
        // 执行插入
        int result = dao.create(book);
        Log.i("test", "插入数据后返回值：" + result);
    }
    //-----------------查询某个ChoicenessItem下的Book----------------------------------------
    public List<Book> lookupBooksForChoicenessItem(ChoicenessItem item)
            throws SQLException {
        RuntimeExceptionDao<Book, Integer> bookDao = getSimpleDataBookDao();
        // The query is built only on the first call; later calls just rebind the argument.
        if (booksForChoicenessItemQuery == null) {
            booksForChoicenessItemQuery = makeBooksForChoicenessItemQuery();
        }
        // Index 0 is the only SelectArg, the one in the inner ChoicenessItemBook subquery. Binding
        // the item here restricts the join rows to that item.
        booksForChoicenessItemQuery.setArgumentHolderValue(0, item);

        return bookDao.query(booksForChoicenessItemQuery);

    }

    private PreparedQuery<Book> makeBooksForChoicenessItemQuery() throws SQLException {

        RuntimeExceptionDao<ChoicenessItemBook, Integer> itemBookDao = getSimpleDataChoicenessItemBookDao();
        RuntimeExceptionDao<Book, Integer> bookDao = getSimpleDataBookDao();

        // Inner subquery: from the join table, select the book id column of rows whose
        // ChoicenessItem_id equals the bound argument.
        QueryBuilder<ChoicenessItemBook, Integer> itemBookQb = itemBookDao.queryBuilder();
        //注意字符串的大小写
        itemBookQb.selectColumns(Book.ID);
        SelectArg itemSelectArg = new SelectArg();
        //注意字符串的大小写
        itemBookQb.where().eq("ChoicenessItem_id", itemSelectArg);


        QueryBuilder<Book, Integer> bookQb = bookDao.queryBuilder();
        // Outer query: keep books whose _id is in the subquery result. In effect: SELECT from the
        // book table WHERE _id IN (SELECT book id FROM the join table WHERE ChoicenessItem_id =
        // ?).
        bookQb.where().in("_id", itemBookQb);
        return bookQb.prepare();
    }

    //-----------------查询某个Book下的ChoicenessItem----------------------------------------

    private PreparedQuery<ChoicenessItem> makeChoicenessItemsForBookQuery() throws SQLException {
        RuntimeExceptionDao<ChoicenessItemBook, Integer> itemBookDao = getSimpleDataChoicenessItemBookDao();
        RuntimeExceptionDao<ChoicenessItem, Integer> choicenessItemDao = getSimpleDataChoicenessItemDao();
        QueryBuilder<ChoicenessItemBook, Integer> itemBookQb = itemBookDao.queryBuilder();
        // Mirror of makeBooksForChoicenessItemQuery. The subquery selects item ids from join rows
        // whose book column matches the argument, and the outer query keeps items whose
        // ChoicenessItem_id is in that set.
        itemBookQb.selectColumns("ChoicenessItem_id");
        SelectArg bookSelectArg = new SelectArg();
        itemBookQb.where().eq(Book.ID, bookSelectArg);

        QueryBuilder<ChoicenessItem, Integer> choicenessItemQb = choicenessItemDao.queryBuilder();
        choicenessItemQb.where().in("ChoicenessItem_id", itemBookQb);
        return choicenessItemQb.prepare();
    }

    public List<ChoicenessItem> lookupChoicenessItemsForBook(Book book) throws SQLException {
        RuntimeExceptionDao<ChoicenessItem, Integer> choicenessItemDao = getSimpleDataChoicenessItemDao();
        if (choicenessItemsForBookQuery == null) {
            choicenessItemsForBookQuery = makeChoicenessItemsForBookQuery();
        }

        // Binds the book to the single SelectArg in the subquery before the cached query runs.
        choicenessItemsForBookQuery.setArgumentHolderValue(0, book);

        return choicenessItemDao.query(choicenessItemsForBookQuery);
    }

}
