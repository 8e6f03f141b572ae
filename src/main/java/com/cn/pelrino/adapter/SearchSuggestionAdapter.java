/*
 * Lists search autocomplete suggestions for SearchActivity, coloring the first occurrence of the
 * activity's current keyword in each suggestion. The context must be that activity: bind reads its
 * autocompleteKeyword field, and a completed ripple on a row calls its submitSearch with the row's
 * text. Rows are built by createItemViewHolder and filled by bindViewHolder, which runs the base
 * binding before bind.
 */
package com.cn.pelrino.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.cn.pelrino.R;
import com.cn.pelrino.activity.SearchActivity;

import java.util.ArrayList;

public class SearchSuggestionAdapter extends BaseRecyclerAdapter {

    private Context context;
    /**
     * Items are shown through toString but read back from the row tag as String, so they must be
     * Strings.
     */
    private ArrayList<Object> items;

    public SearchSuggestionAdapter(Context context, ArrayList<Object> items) {
		this.context = context;
        this.items = items;
    }

    /**
     * 搜索联想项，高亮匹配的关键字
     */
    class SuggestionViewHolder extends BindableViewHolder {

        private RippleView rippleView;
        private TextView textView;

        public SuggestionViewHolder(View itemView) {
            super(itemView);
            rippleView = (RippleView) itemView.findViewById(R.id.root_layout);
            textView = (TextView) itemView.findViewById(R.id.text_item);
        }

        @Override
        public void bind(int position) {
            // With no keyword every row shows empty text, though the row's tag and click handling
            // are still set up below.
            if(TextUtils.isEmpty(((SearchActivity)context).autocompleteKeyword)) {
                textView.setText("");
            } else {
                SpannableStringBuilder highlighted = new SpannableStringBuilder(items.get(position).toString());

                // Only the first match is colored; indexOf returns -1 when the keyword is absent,
                // and the text is then shown without spans.
                int startIndex = items.get(position).toString().indexOf(((SearchActivity)context).autocompleteKeyword);
                int endIndex = startIndex + ((SearchActivity)context).autocompleteKeyword.length();

                ForegroundColorSpan beforeSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_dark));
                ForegroundColorSpan afterSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_dark));
                ForegroundColorSpan keywordSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.app_main_color));

                if (startIndex >= 0) {
                    // For the suggestion "abcdef" and the keyword "cd", startIndex is 2 and
                    // endIndex is 4, giving dark 0 to 2, main color 2 to 4 and dark 4 to 6.
                    highlighted.setSpan(beforeSpan, 0, startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    highlighted.setSpan(keywordSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    highlighted.setSpan(afterSpan, endIndex, highlighted.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                textView.setText(highlighted);
            }

            // The item is stored on the ripple view, so the completion callback reads the text
            // this row was last bound with.
            rippleView.setTag(items.get(position));
            rippleView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The click only registers the completion listener; the search itself is
                    // submitted from onComplete, which reads the tag of the ripple view passed to
                    // it, holding this row's suggestion.
                    rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                        @Override
                        public void onComplete(RippleView rippleView) {
                            String content = (String) rippleView.getTag();
                            ((SearchActivity)context).submitSearch(content);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BindableViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public BindableViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new SuggestionViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_search_autocomplete, parent, false));
    }

    public void bindViewHolder(BindableViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bind(position);
    }
}
