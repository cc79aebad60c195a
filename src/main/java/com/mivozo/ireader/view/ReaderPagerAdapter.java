/*
 * Base adapter for a pager. Subclasses supply the page count and create, destroy and match page
 * objects, while this class holds the DataSetObservable that observers register with. startUpdate,
 * setPrimaryItem and finishUpdate forward to overridable on* hooks that do nothing by default, and
 * state saving does nothing by default.
 */
package com.mivozo.ireader.view;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class ReaderPagerAdapter {

    private DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract boolean isViewFromObject(View view, Object object);

    public void finishUpdate(ViewGroup container) {
        onFinishUpdate(container);
    }

    public int getItemPosition(Object object) {
        // Every object reports -1 unless a subclass overrides this.
        return -1;
    }

    public void onFinishUpdate(View view) {
    }

    public void onSetPrimaryItem(View view, int position, Object object) {
    }

    public void onStartUpdate(View view) {
    }

    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        observable.registerObserver(dataSetObserver);
    }

    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    public Parcelable saveState() {
        // Nothing is saved by default, so restoreState has nothing to restore unless a subclass
        // overrides both.
        return null;
    }

    public void setPrimaryItem(ViewGroup viewGroup, int i, Object obj) {
        onSetPrimaryItem(viewGroup, i, obj);
    }

    public void startUpdate(ViewGroup viewGroup) {
        onStartUpdate(viewGroup);
    }

    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        observable.unregisterObserver(dataSetObserver);
    }
}
