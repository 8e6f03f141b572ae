// Stand-in for CBViewHolderCreator of ConvenientBanner (com.bigkoo:convenientbanner), which no
// registry serves: makes one page holder per banner page. Used raw, createHolder returns Object.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
