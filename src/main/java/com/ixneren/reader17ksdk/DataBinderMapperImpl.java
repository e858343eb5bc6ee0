/*
 * Turns Android layout resource ids into data binding objects and translates between layout tags,
 * layout ids and binding variable names. The two-argument-plus-view getDataBinder first maps a
 * resource id to a local index from 1 to 48 through INTERNAL_LAYOUT_ID_LOOKUP. It then checks that
 * the root view's tag equals the string expected for that layout and constructs the matching
 * binding class. getLayoutId runs the other way, from a tag string to a resource id through
 * InnerLayoutIdLookup, and convertBrIdToString maps binding variable ids to names through
 * InnerBrLookup. All of this state is static tables filled once in static initializers and only
 * read afterward, so the three tables and the switch must list the same layouts.
 */
package com.ixneren.reader17ksdk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixneren.reader17ksdk.databinding.ActivityBookEndPageBindingImpl;
import com.ixneren.reader17ksdk.databinding.ActivityContainerBindingImpl;
import com.ixneren.reader17ksdk.databinding.CommonEmptyViewBindingImpl;
import com.ixneren.reader17ksdk.databinding.CommonNetErrorViewBindingImpl;
import com.ixneren.reader17ksdk.databinding.FragmentBookdetailBindingImpl;
import com.ixneren.reader17ksdk.databinding.FragmentBookshelfBindingImpl;
import com.ixneren.reader17ksdk.databinding.FragmentBookshelfManagerBindingImpl;
import com.ixneren.reader17ksdk.databinding.FragmentBookshopBindingImpl;
import com.ixneren.reader17ksdk.databinding.FragmentCategoryBindingImpl;
import com.ixneren.reader17ksdk.databinding.FragmentCategoryLevelTwoBindingImpl;
import com.ixneren.reader17ksdk.databinding.FragmentExplorehistoryBindingImpl;
import com.ixneren.reader17ksdk.databinding.FragmentMaintabBindingImpl;
import com.ixneren.reader17ksdk.databinding.FragmentRankBindingImpl;
import com.ixneren.reader17ksdk.databinding.FragmentRankBookListBindingImpl;
import com.ixneren.reader17ksdk.databinding.FragmentRanksBindingImpl;
import com.ixneren.reader17ksdk.databinding.FragmentSearchBindingImpl;
import com.ixneren.reader17ksdk.databinding.FragmentWellchosenBindingImpl;
import com.ixneren.reader17ksdk.databinding.ItemBannerBindingImpl;
import com.ixneren.reader17ksdk.databinding.ItemBookdetailFirstchapterBindingImpl;
import com.ixneren.reader17ksdk.databinding.ItemBookdetailHeadBindingImpl;
import com.ixneren.reader17ksdk.databinding.ItemBookdetailIntroBindingImpl;
import com.ixneren.reader17ksdk.databinding.ItemBookdetailMoreinfoBindingImpl;
import com.ixneren.reader17ksdk.databinding.ItemBookshelfGridBindingImpl;
import com.ixneren.reader17ksdk.databinding.ItemBookshelfManagerBindingImpl;
import com.ixneren.reader17ksdk.databinding.ItemBookshelfVerticalBindingImpl;
import com.ixneren.reader17ksdk.databinding.ItemCategoryBindingImpl;
import com.ixneren.reader17ksdk.databinding.ItemEightBookBindingImpl;
import com.ixneren.reader17ksdk.databinding.ItemExplorehisotryBindingImpl;
import com.ixneren.reader17ksdk.databinding.ItemFiveBookBindingImpl;
import com.ixneren.reader17ksdk.databinding.ItemFourBookHorizontalBindingImpl;
import com.ixneren.reader17ksdk.databinding.ItemFourBookVerticalBindingImpl;
import com.ixneren.reader17ksdk.databinding.ItemImageForBannerBindingImpl;
import com.ixneren.reader17ksdk.databinding.ItemNavigationBindingImpl;
import com.ixneren.reader17ksdk.databinding.ItemOneBookBindingImpl;
import com.ixneren.reader17ksdk.databinding.ItemOneBookGridBindingImpl;
import com.ixneren.reader17ksdk.databinding.ItemRankBookBindingImpl;
import com.ixneren.reader17ksdk.databinding.ItemRankEightBookBindingImpl;
import com.ixneren.reader17ksdk.databinding.ItemRankGroupBindingImpl;
import com.ixneren.reader17ksdk.databinding.ItemSearchBookBindingImpl;
import com.ixneren.reader17ksdk.databinding.ItemUnkownBindingImpl;
import com.ixneren.reader17ksdk.databinding.ItemWellchosenEndBindingImpl;
import com.ixneren.reader17ksdk.databinding.ItemWellchosenGuessTitleBindingImpl;
import com.ixneren.reader17ksdk.databinding.LayoutBookshelfEmptyViewBindingImpl;
import com.ixneren.reader17ksdk.databinding.LayoutEightBookRankItemBindingImpl;
import com.ixneren.reader17ksdk.databinding.LayoutEmptyBindingImpl;
import com.ixneren.reader17ksdk.databinding.LayoutRankGroupItemBindingImpl;
import com.ixneren.reader17ksdk.databinding.NetworkStateItemBindingImpl;
import com.ixneren.reader17ksdk.databinding.UserListBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Each LAYOUT_ constant is a private local index, not an R.layout id, and the switch in
   * getDataBinder branches on it. The indices run without gaps from 1 to 48. Zero is never used,
   * because INTERNAL_LAYOUT_ID_LOOKUP.get answers 0 for an id it does not hold, and getDataBinder
   * reads any value above zero as a known layout. A new layout needs a fresh positive index plus
   * matching entries in the lookup table, the switch and InnerLayoutIdLookup.
   */
  private static final int LAYOUT_ACTIVITYBOOKENDPAGE = 1;

  private static final int LAYOUT_ACTIVITYCONTAINER = 2;

  private static final int LAYOUT_COMMONEMPTYVIEW = 3;

  private static final int LAYOUT_COMMONNETERRORVIEW = 4;

  /**
   * Indices 5 to 17 cover the fragment layouts, in the same order as their put calls and switch
   * cases below.
   */
  private static final int LAYOUT_FRAGMENTBOOKDETAIL = 5;

  private static final int LAYOUT_FRAGMENTBOOKSHELF = 6;

  private static final int LAYOUT_FRAGMENTBOOKSHELFMANAGER = 7;

  private static final int LAYOUT_FRAGMENTBOOKSHOP = 8;

  private static final int LAYOUT_FRAGMENTCATEGORY = 9;

  private static final int LAYOUT_FRAGMENTCATEGORYLEVELTWO = 10;

  private static final int LAYOUT_FRAGMENTEXPLOREHISTORY = 11;

  private static final int LAYOUT_FRAGMENTMAINTAB = 12;

  private static final int LAYOUT_FRAGMENTRANK = 13;

  private static final int LAYOUT_FRAGMENTRANKBOOKLIST = 14;

  private static final int LAYOUT_FRAGMENTRANKS = 15;

  private static final int LAYOUT_FRAGMENTSEARCH = 16;

  private static final int LAYOUT_FRAGMENTWELLCHOSEN = 17;

  /**
   * Indices 18 to 42 cover the item layouts, and their order matches the import list and the
   * switch.
   */
  private static final int LAYOUT_ITEMBANNER = 18;

  private static final int LAYOUT_ITEMBOOKDETAILFIRSTCHAPTER = 19;

  private static final int LAYOUT_ITEMBOOKDETAILHEAD = 20;

  private static final int LAYOUT_ITEMBOOKDETAILINTRO = 21;

  private static final int LAYOUT_ITEMBOOKDETAILMOREINFO = 22;

  private static final int LAYOUT_ITEMBOOKSHELFGRID = 23;

  private static final int LAYOUT_ITEMBOOKSHELFMANAGER = 24;

  private static final int LAYOUT_ITEMBOOKSHELFVERTICAL = 25;

  private static final int LAYOUT_ITEMCATEGORY = 26;

  private static final int LAYOUT_ITEMEIGHTBOOK = 27;

  private static final int LAYOUT_ITEMEXPLOREHISOTRY = 28;

  private static final int LAYOUT_ITEMFIVEBOOK = 29;

  private static final int LAYOUT_ITEMFOURBOOKHORIZONTAL = 30;

  private static final int LAYOUT_ITEMFOURBOOKVERTICAL = 31;

  private static final int LAYOUT_ITEMIMAGEFORBANNER = 32;

  private static final int LAYOUT_ITEMNAVIGATION = 33;

  private static final int LAYOUT_ITEMONEBOOK = 34;

  private static final int LAYOUT_ITEMONEBOOKGRID = 35;

  private static final int LAYOUT_ITEMRANKBOOK = 36;

  private static final int LAYOUT_ITEMRANKEIGHTBOOK = 37;

  private static final int LAYOUT_ITEMRANKGROUP = 38;

  private static final int LAYOUT_ITEMSEARCHBOOK = 39;

  /**
   * The name keeps the layout's own spelling, item_unkown, so that it matches R.layout.item_unkown
   * and the tag string "layout/item_unkown_0".
   */
  private static final int LAYOUT_ITEMUNKOWN = 40;

  private static final int LAYOUT_ITEMWELLCHOSENEND = 41;

  private static final int LAYOUT_ITEMWELLCHOSENGUESSTITLE = 42;

  /**
   * Indices 43 to 46 belong to layouts whose resource names start with layout_, which is why
   * LAYOUT appears twice in these constant names.
   */
  private static final int LAYOUT_LAYOUTBOOKSHELFEMPTYVIEW = 43;

  private static final int LAYOUT_LAYOUTEIGHTBOOKRANKITEM = 44;

  private static final int LAYOUT_LAYOUTEMPTY = 45;

  private static final int LAYOUT_LAYOUTRANKGROUPITEM = 46;

  private static final int LAYOUT_NETWORKSTATEITEM = 47;

  /**
   * This is the highest index. It equals the capacity given to INTERNAL_LAYOUT_ID_LOOKUP and to
   * InnerLayoutIdLookup.sKeys, so all three sizes move together when a layout is added.
   */
  private static final int LAYOUT_USERLIST = 48;

  /**
   * The table maps R.layout resource ids to the local indices above. The capacity of 48 is only an
   * initial size, and SparseIntArray grows if more entries are put.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(48);

  static {
    // Key is the platform resource id and value is the local index. A second put with the same
    // resource id would replace the earlier value instead of adding an entry, and the class loader
    // runs these puts once before any method can read the table.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_book_end_page, LAYOUT_ACTIVITYBOOKENDPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_container, LAYOUT_ACTIVITYCONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_empty_view, LAYOUT_COMMONEMPTYVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_net_error_view, LAYOUT_COMMONNETERRORVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bookdetail, LAYOUT_FRAGMENTBOOKDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bookshelf, LAYOUT_FRAGMENTBOOKSHELF);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bookshelf_manager, LAYOUT_FRAGMENTBOOKSHELFMANAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bookshop, LAYOUT_FRAGMENTBOOKSHOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_category, LAYOUT_FRAGMENTCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_category_level_two, LAYOUT_FRAGMENTCATEGORYLEVELTWO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_explorehistory, LAYOUT_FRAGMENTEXPLOREHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_maintab, LAYOUT_FRAGMENTMAINTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_rank, LAYOUT_FRAGMENTRANK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_rank_book_list, LAYOUT_FRAGMENTRANKBOOKLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_ranks, LAYOUT_FRAGMENTRANKS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search, LAYOUT_FRAGMENTSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_wellchosen, LAYOUT_FRAGMENTWELLCHOSEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_banner, LAYOUT_ITEMBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_bookdetail_firstchapter, LAYOUT_ITEMBOOKDETAILFIRSTCHAPTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_bookdetail_head, LAYOUT_ITEMBOOKDETAILHEAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_bookdetail_intro, LAYOUT_ITEMBOOKDETAILINTRO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_bookdetail_moreinfo, LAYOUT_ITEMBOOKDETAILMOREINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_bookshelf_grid, LAYOUT_ITEMBOOKSHELFGRID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_bookshelf_manager, LAYOUT_ITEMBOOKSHELFMANAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_bookshelf_vertical, LAYOUT_ITEMBOOKSHELFVERTICAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_category, LAYOUT_ITEMCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_eight_book, LAYOUT_ITEMEIGHTBOOK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_explorehisotry, LAYOUT_ITEMEXPLOREHISOTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_five_book, LAYOUT_ITEMFIVEBOOK);
    // The horizontal and vertical four-book layouts are separate resources, so they get separate
    // indices and separate binding classes.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_four_book_horizontal, LAYOUT_ITEMFOURBOOKHORIZONTAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_four_book_vertical, LAYOUT_ITEMFOURBOOKVERTICAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_image_for_banner, LAYOUT_ITEMIMAGEFORBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_navigation, LAYOUT_ITEMNAVIGATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_one_book, LAYOUT_ITEMONEBOOK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_one_book_grid, LAYOUT_ITEMONEBOOKGRID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_rank_book, LAYOUT_ITEMRANKBOOK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_rank_eight_book, LAYOUT_ITEMRANKEIGHTBOOK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_rank_group, LAYOUT_ITEMRANKGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_book, LAYOUT_ITEMSEARCHBOOK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_unkown, LAYOUT_ITEMUNKOWN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_wellchosen_end, LAYOUT_ITEMWELLCHOSENEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_wellchosen_guess_title, LAYOUT_ITEMWELLCHOSENGUESSTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_bookshelf_empty_view, LAYOUT_LAYOUTBOOKSHELFEMPTYVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_eight_book_rank_item, LAYOUT_LAYOUTEIGHTBOOKRANKITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_empty, LAYOUT_LAYOUTEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_rank_group_item, LAYOUT_LAYOUTRANKGROUPITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.network_state_item, LAYOUT_NETWORKSTATEITEM);
    // This is the last entry, and after it the table holds 48 pairs, one for each LAYOUT_
    // constant.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_list, LAYOUT_USERLIST);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For a resource id this table does not hold, SparseIntArray.get returns 0. For example, a
    // layout from another module gives 0, skips the whole block and reaches the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only a positive index means the layout belongs to this mapper, and the tag check and switch
    // run only then.
    if(localizedLayoutId > 0) {
      // The root view's tag selects which variant of the layout was inflated. Each case below
      // accepts exactly one tag string, the one ending in _0.
      final Object tag = view.getTag();
      // A known layout whose root view has no tag cannot be matched to any binding class, so the
      // method fails at once with a RuntimeException instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every index from 1 to 48 has a case, and each case either returns a new binding or throws,
      // so no case falls through to the next one.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBOOKENDPAGE: {
          // Calling equals on the string literal still works when the tag is not a String. An
          // Integer tag, for example, makes equals false and leads to the exception below.
          if ("layout/activity_book_end_page_0".equals(tag)) {
            return new ActivityBookEndPageBindingImpl(component, view);
          }
          // A tag that differs in any character, such as "layout/activity_book_end_page_1", fails
          // the exact equals check. The message then quotes the tag that was received.
          throw new IllegalArgumentException("The tag for activity_book_end_page is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCONTAINER: {
          if ("layout/activity_container_0".equals(tag)) {
            return new ActivityContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_container is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMONEMPTYVIEW: {
          if ("layout/common_empty_view_0".equals(tag)) {
            return new CommonEmptyViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_empty_view is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMONNETERRORVIEW: {
          if ("layout/common_net_error_view_0".equals(tag)) {
            return new CommonNetErrorViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_net_error_view is invalid. Received: " + tag);
        }
        // Each binding constructor receives the same component and the root view that were passed
        // in. What it does with them is defined in the binding class itself.
        case  LAYOUT_FRAGMENTBOOKDETAIL: {
          if ("layout/fragment_bookdetail_0".equals(tag)) {
            return new FragmentBookdetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bookdetail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBOOKSHELF: {
          if ("layout/fragment_bookshelf_0".equals(tag)) {
            return new FragmentBookshelfBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bookshelf is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBOOKSHELFMANAGER: {
          if ("layout/fragment_bookshelf_manager_0".equals(tag)) {
            return new FragmentBookshelfManagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bookshelf_manager is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBOOKSHOP: {
          if ("layout/fragment_bookshop_0".equals(tag)) {
            return new FragmentBookshopBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bookshop is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCATEGORY: {
          if ("layout/fragment_category_0".equals(tag)) {
            return new FragmentCategoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_category is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCATEGORYLEVELTWO: {
          if ("layout/fragment_category_level_two_0".equals(tag)) {
            return new FragmentCategoryLevelTwoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_category_level_two is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEXPLOREHISTORY: {
          if ("layout/fragment_explorehistory_0".equals(tag)) {
            return new FragmentExplorehistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_explorehistory is invalid. Received: " + tag);
        }
        // Cases keep the order of the index constants, so the case for index 12 sits between those
        // for 11 and 13, which makes a missing case easy to see.
        case  LAYOUT_FRAGMENTMAINTAB: {
          if ("layout/fragment_maintab_0".equals(tag)) {
            return new FragmentMaintabBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_maintab is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRANK: {
          if ("layout/fragment_rank_0".equals(tag)) {
            return new FragmentRankBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_rank is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRANKBOOKLIST: {
          if ("layout/fragment_rank_book_list_0".equals(tag)) {
            return new FragmentRankBookListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_rank_book_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRANKS: {
          if ("layout/fragment_ranks_0".equals(tag)) {
            return new FragmentRanksBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_ranks is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCH: {
          if ("layout/fragment_search_0".equals(tag)) {
            return new FragmentSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWELLCHOSEN: {
          if ("layout/fragment_wellchosen_0".equals(tag)) {
            return new FragmentWellchosenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_wellchosen is invalid. Received: " + tag);
        }
        // Item layouts are handled exactly like activity and fragment layouts: one exact tag
        // string, one binding class and one exception message naming the layout.
        case  LAYOUT_ITEMBANNER: {
          if ("layout/item_banner_0".equals(tag)) {
            return new ItemBannerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_banner is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBOOKDETAILFIRSTCHAPTER: {
          if ("layout/item_bookdetail_firstchapter_0".equals(tag)) {
            return new ItemBookdetailFirstchapterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_bookdetail_firstchapter is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBOOKDETAILHEAD: {
          if ("layout/item_bookdetail_head_0".equals(tag)) {
            return new ItemBookdetailHeadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_bookdetail_head is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBOOKDETAILINTRO: {
          if ("layout/item_bookdetail_intro_0".equals(tag)) {
            return new ItemBookdetailIntroBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_bookdetail_intro is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBOOKDETAILMOREINFO: {
          if ("layout/item_bookdetail_moreinfo_0".equals(tag)) {
            return new ItemBookdetailMoreinfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_bookdetail_moreinfo is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBOOKSHELFGRID: {
          if ("layout/item_bookshelf_grid_0".equals(tag)) {
            return new ItemBookshelfGridBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_bookshelf_grid is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBOOKSHELFMANAGER: {
          if ("layout/item_bookshelf_manager_0".equals(tag)) {
            return new ItemBookshelfManagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_bookshelf_manager is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBOOKSHELFVERTICAL: {
          if ("layout/item_bookshelf_vertical_0".equals(tag)) {
            return new ItemBookshelfVerticalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_bookshelf_vertical is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCATEGORY: {
          if ("layout/item_category_0".equals(tag)) {
            return new ItemCategoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_category is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMEIGHTBOOK: {
          if ("layout/item_eight_book_0".equals(tag)) {
            return new ItemEightBookBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_eight_book is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMEXPLOREHISOTRY: {
          if ("layout/item_explorehisotry_0".equals(tag)) {
            return new ItemExplorehisotryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_explorehisotry is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFIVEBOOK: {
          if ("layout/item_five_book_0".equals(tag)) {
            return new ItemFiveBookBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_five_book is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFOURBOOKHORIZONTAL: {
          if ("layout/item_four_book_horizontal_0".equals(tag)) {
            return new ItemFourBookHorizontalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_four_book_horizontal is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFOURBOOKVERTICAL: {
          if ("layout/item_four_book_vertical_0".equals(tag)) {
            return new ItemFourBookVerticalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_four_book_vertical is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMIMAGEFORBANNER: {
          if ("layout/item_image_for_banner_0".equals(tag)) {
            return new ItemImageForBannerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_image_for_banner is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNAVIGATION: {
          if ("layout/item_navigation_0".equals(tag)) {
            return new ItemNavigationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_navigation is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMONEBOOK: {
          if ("layout/item_one_book_0".equals(tag)) {
            return new ItemOneBookBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_one_book is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMONEBOOKGRID: {
          if ("layout/item_one_book_grid_0".equals(tag)) {
            return new ItemOneBookGridBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_one_book_grid is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRANKBOOK: {
          if ("layout/item_rank_book_0".equals(tag)) {
            return new ItemRankBookBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_rank_book is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRANKEIGHTBOOK: {
          if ("layout/item_rank_eight_book_0".equals(tag)) {
            return new ItemRankEightBookBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_rank_eight_book is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRANKGROUP: {
          if ("layout/item_rank_group_0".equals(tag)) {
            return new ItemRankGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_rank_group is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSEARCHBOOK: {
          if ("layout/item_search_book_0".equals(tag)) {
            return new ItemSearchBookBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_search_book is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMUNKOWN: {
          if ("layout/item_unkown_0".equals(tag)) {
            return new ItemUnkownBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_unkown is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMWELLCHOSENEND: {
          if ("layout/item_wellchosen_end_0".equals(tag)) {
            return new ItemWellchosenEndBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_wellchosen_end is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMWELLCHOSENGUESSTITLE: {
          if ("layout/item_wellchosen_guess_title_0".equals(tag)) {
            return new ItemWellchosenGuessTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_wellchosen_guess_title is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTBOOKSHELFEMPTYVIEW: {
          if ("layout/layout_bookshelf_empty_view_0".equals(tag)) {
            return new LayoutBookshelfEmptyViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_bookshelf_empty_view is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTEIGHTBOOKRANKITEM: {
          if ("layout/layout_eight_book_rank_item_0".equals(tag)) {
            return new LayoutEightBookRankItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_eight_book_rank_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTEMPTY: {
          if ("layout/layout_empty_0".equals(tag)) {
            return new LayoutEmptyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_empty is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTRANKGROUPITEM: {
          if ("layout/layout_rank_group_item_0".equals(tag)) {
            return new LayoutRankGroupItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_rank_group_item is invalid. Received: " + tag);
        }
        case  LAYOUT_NETWORKSTATEITEM: {
          if ("layout/network_state_item_0".equals(tag)) {
            return new NetworkStateItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for network_state_item is invalid. Received: " + tag);
        }
        // This last case covers index 48, which completes the 1 to 48 range declared at the top of
        // the class.
        case  LAYOUT_USERLIST: {
          if ("layout/user_list_0".equals(tag)) {
            return new UserListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_list is invalid. Received: " + tag);
        }
      }
    }
    // This is reached only when the resource id is not in INTERNAL_LAYOUT_ID_LOOKUP. For every
    // known id the switch has already returned a binding or thrown an exception.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view,
      int layoutId) {
    // A null or empty view array returns null before any lookup, so view[0] below is always a real
    // index.
    if(view == null || view.length == 0) {
      return null;
    }
    // This uses the same id-to-index lookup as the single-view overload, again with 0 meaning the
    // id is unknown.
    final int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read. Its absence throws, just as in the single-view
      // overload.
      final Object tag = view[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // There is no switch in this overload, so for every id, known or not, the method either throws
    // for a missing tag or returns null.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0 without touching the map. Zero is also the value returned for a tag the
    // map does not hold.
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null for an absent key. For example, "layout/user_list_0" gives
    // R.layout.user_list, while "layout/user_list_1" gives null.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check comes before the Integer is unboxed to int, so an unknown tag returns 0
    // instead of throwing a NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry. For example, 58 gives "vm", 0 gives
    // "_all", and 59 or any negative id gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list is sized for the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The fully qualified name is needed because the dependency has the same simple name as this
    // class. It is a new instance of the mapper from the data binding base adapters package.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * This nested class holds the table of binding variable names. Java initializes a nested class
   * on its first use, so this table is filled the first time convertBrIdToString reads sKeys, not
   * when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * The 59 entries use every key from 0 to 58, so the capacity given here equals the final size.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(59);

    static {
      // Id 0 maps to the name "_all", and the other ids follow in alphabetical order of their
      // names.
      sKeys.put(0, "_all");
      sKeys.put(1, "addBookshelfClickListener");
      sKeys.put(2, "backClickListener");
      sKeys.put(3, "book");
      // The nine names from book0 to book8 take ids 4 to 12. For example, id 8 gives "book4".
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
      // The names clickListener, then clickListener1 to clickListener4, take ids 22 to 26, ordered
      // by name like the rest of the table.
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
      // Ids 45 to 49 cover the rank1 and rank2 names. There is a rank1Checked entry but no
      // rank2Checked entry.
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
      // Id 58 is the highest key, so any id above it misses the table and convertBrIdToString
      // returns null.
      sKeys.put(58, "vm");
    }
  }

  /**
   * This nested class maps tag strings to R.layout ids for getLayoutId, and it is filled on its
   * first use. Each key is the same literal that a case in getDataBinder compares against, so the
   * two directions agree. For example, getLayoutId("layout/item_banner_0") gives
   * R.layout.item_banner, and getDataBinder with that id reaches index 18 and builds an
   * ItemBannerBindingImpl for a view carrying that tag.
   */
  private static class InnerLayoutIdLookup {
    /**
     * With initial capacity 48, HashMap uses a table of 64 buckets with a resize threshold of 64 ×
     * 0.75 = 48. The 48 entries below therefore fit without a resize.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(48);

    static {
      // The keys follow the form "layout/" + resource name + "_0". A key that differs from the
      // literal tested in getDataBinder would make getLayoutId return an id whose binding then
      // fails its tag check.
      sKeys.put("layout/activity_book_end_page_0", R.layout.activity_book_end_page);
      sKeys.put("layout/activity_container_0", R.layout.activity_container);
      sKeys.put("layout/common_empty_view_0", R.layout.common_empty_view);
      sKeys.put("layout/common_net_error_view_0", R.layout.common_net_error_view);
      sKeys.put("layout/fragment_bookdetail_0", R.layout.fragment_bookdetail);
      sKeys.put("layout/fragment_bookshelf_0", R.layout.fragment_bookshelf);
      sKeys.put("layout/fragment_bookshelf_manager_0", R.layout.fragment_bookshelf_manager);
      sKeys.put("layout/fragment_bookshop_0", R.layout.fragment_bookshop);
      sKeys.put("layout/fragment_category_0", R.layout.fragment_category);
      sKeys.put("layout/fragment_category_level_two_0", R.layout.fragment_category_level_two);
      sKeys.put("layout/fragment_explorehistory_0", R.layout.fragment_explorehistory);
      sKeys.put("layout/fragment_maintab_0", R.layout.fragment_maintab);
      sKeys.put("layout/fragment_rank_0", R.layout.fragment_rank);
      sKeys.put("layout/fragment_rank_book_list_0", R.layout.fragment_rank_book_list);
      sKeys.put("layout/fragment_ranks_0", R.layout.fragment_ranks);
      sKeys.put("layout/fragment_search_0", R.layout.fragment_search);
      sKeys.put("layout/fragment_wellchosen_0", R.layout.fragment_wellchosen);
      sKeys.put("layout/item_banner_0", R.layout.item_banner);
      sKeys.put("layout/item_bookdetail_firstchapter_0", R.layout.item_bookdetail_firstchapter);
      sKeys.put("layout/item_bookdetail_head_0", R.layout.item_bookdetail_head);
      sKeys.put("layout/item_bookdetail_intro_0", R.layout.item_bookdetail_intro);
      sKeys.put("layout/item_bookdetail_moreinfo_0", R.layout.item_bookdetail_moreinfo);
      sKeys.put("layout/item_bookshelf_grid_0", R.layout.item_bookshelf_grid);
      sKeys.put("layout/item_bookshelf_manager_0", R.layout.item_bookshelf_manager);
      sKeys.put("layout/item_bookshelf_vertical_0", R.layout.item_bookshelf_vertical);
      sKeys.put("layout/item_category_0", R.layout.item_category);
      sKeys.put("layout/item_eight_book_0", R.layout.item_eight_book);
      sKeys.put("layout/item_explorehisotry_0", R.layout.item_explorehisotry);
      sKeys.put("layout/item_five_book_0", R.layout.item_five_book);
      sKeys.put("layout/item_four_book_horizontal_0", R.layout.item_four_book_horizontal);
      sKeys.put("layout/item_four_book_vertical_0", R.layout.item_four_book_vertical);
      sKeys.put("layout/item_image_for_banner_0", R.layout.item_image_for_banner);
      sKeys.put("layout/item_navigation_0", R.layout.item_navigation);
      sKeys.put("layout/item_one_book_0", R.layout.item_one_book);
      sKeys.put("layout/item_one_book_grid_0", R.layout.item_one_book_grid);
      sKeys.put("layout/item_rank_book_0", R.layout.item_rank_book);
      sKeys.put("layout/item_rank_eight_book_0", R.layout.item_rank_eight_book);
      sKeys.put("layout/item_rank_group_0", R.layout.item_rank_group);
      sKeys.put("layout/item_search_book_0", R.layout.item_search_book);
      sKeys.put("layout/item_unkown_0", R.layout.item_unkown);
      sKeys.put("layout/item_wellchosen_end_0", R.layout.item_wellchosen_end);
      sKeys.put("layout/item_wellchosen_guess_title_0", R.layout.item_wellchosen_guess_title);
      sKeys.put("layout/layout_bookshelf_empty_view_0", R.layout.layout_bookshelf_empty_view);
      sKeys.put("layout/layout_eight_book_rank_item_0", R.layout.layout_eight_book_rank_item);
      sKeys.put("layout/layout_empty_0", R.layout.layout_empty);
      sKeys.put("layout/layout_rank_group_item_0", R.layout.layout_rank_group_item);
      sKeys.put("layout/network_state_item_0", R.layout.network_state_item);
      // With this last entry the map holds 48 keys, the same count as INTERNAL_LAYOUT_ID_LOOKUP,
      // pairing each tag with one of its resource ids.
      sKeys.put("layout/user_list_0", R.layout.user_list);
    }
  }

}
