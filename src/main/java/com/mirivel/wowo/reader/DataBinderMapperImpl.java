/*
 * Serves this module's part of Android data binding: it resolves layouts and BR ids and chains to
 * other mappers. Neither layout table has entries, so both getDataBinder overloads return null and
 * getLayoutId returns 0 for any tag. Binding for real layouts falls to the two mappers from
 * collectDependencies. convertBrIdToString reads InnerBrLookup, which mirrors BR.
 */
package com.mirivel.wowo.reader;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Empty, so get returns SparseIntArray's default of 0 for every layout id, and the tag checks
   * below are skipped.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before views[0] is read, so no index error comes from
    // this overload.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the value that means no layout.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check keeps unboxing from failing on a missing key; InnerLayoutIdLookup is empty,
    // so the result is 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for an id outside 0 to 58, e.g. 59.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 2 fits the two mappers added: the androidx base adapters and the reader SDK's own
    // mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.ixneren.reader17ksdk.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Sized for the 59 entries below, ids 0 to 58, each equal to the matching BR constant.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(59);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "addBookshelfClickListener");
      sKeys.put(2, "backClickListener");
      sKeys.put(3, "book");
      sKeys.put(4, "book0");
      sKeys.put(5, "book1");
      sKeys.put(6, "book2");
      sKeys.put(7, "book3");
      sKeys.put(8, "book4");
      sKeys.put(9, "book5");
      sKeys.put(10, "book6");
      sKeys.put(11, "book7");
      sKeys.put(12, "book8");
      sKeys.put(13, "bookName");
      sKeys.put(14, "bottomBgColor");
      sKeys.put(15, "category");
      sKeys.put(16, "categoryName");
      sKeys.put(17, "checked");
      sKeys.put(18, "click");
      sKeys.put(19, "clickCancel");
      sKeys.put(20, "clickClear");
      sKeys.put(21, "clickClose");
      sKeys.put(22, "clickListener");
      sKeys.put(23, "clickListener1");
      sKeys.put(24, "clickListener2");
      sKeys.put(25, "clickListener3");
      sKeys.put(26, "clickListener4");
      sKeys.put(27, "clickMoreListener");
      sKeys.put(28, "clickProxy");
      sKeys.put(29, "closeClickListener");
      sKeys.put(30, "data");
      sKeys.put(31, "directoryClickListener");
      sKeys.put(32, "emptyTxt");
      sKeys.put(33, "expandClickListener");
      sKeys.put(34, "hasBook");
      sKeys.put(35, "hasRank");
      sKeys.put(36, "image");
      sKeys.put(37, "index");
      sKeys.put(38, "interestChangeClickListener");
      sKeys.put(39, "isEmptyShow");
      sKeys.put(40, "isErrorShow");
      sKeys.put(41, "isShow");
      sKeys.put(42, "moreClickListener");
      sKeys.put(43, "numberBgColor");
      sKeys.put(44, "position");
      sKeys.put(45, "rank1Checked");
      sKeys.put(46, "rank1Listener");
      sKeys.put(47, "rank1Name");
      sKeys.put(48, "rank2Listener");
      sKeys.put(49, "rank2Name");
      sKeys.put(50, "scrollTopClickListener");
      sKeys.put(51, "searchClickListener");
      sKeys.put(52, "serviceClickListener");
      sKeys.put(53, "serviceVisible");
      sKeys.put(54, "title");
      sKeys.put(55, "topbarColor");
      sKeys.put(56, "topbarEndColor");
      sKeys.put(57, "topbarStartColor");
      sKeys.put(58, "vm");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * An empty map, which is why getLayoutId finds no tag.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
