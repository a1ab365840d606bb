/*
 * Supplies the tabs of a live or on-demand detail screen to a ViewPager. Page 0 is always an
 * introduction, and each string in category_list titles one more page. getItem maps positions to
 * fragments: 0 shows the description, singer and content; 1 shows live or on-demand comments
 * depending on islive; 2 shows a video grid for historyCatid; any later position repeats the
 * introduction.
 */
package cn.briritia.mobile.culture.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.briritia.mobile.culture.fragment.CommentDemandFragment;
import cn.briritia.mobile.culture.fragment.CommentFragment;
import cn.briritia.mobile.culture.fragment.LiveDetailFragment;
import cn.briritia.mobile.culture.fragment.LiveVideoGridFragment;

import java.util.List;

public class LivePagerAdapter extends FragmentStatePagerAdapter {
  private List<String> category_list;
  private String description;
  private String singer;
  private String content;
  private String catid;
  private String id;
  private boolean islive;
  private String historyCatid;

  /**
   * Only swaps the reference; the pager picks up the new count and titles after
   * notifyDataSetChanged is called.
   */
  public void setCategory_list(List<String> category_list) {
    this.category_list = category_list;
  }

  public LivePagerAdapter(FragmentManager fm, List<String> category_list,
                          String description, String singer,
                          String content, String catid, String id, String
                                  historyCatid, boolean islive) {
    super(fm);
    this.category_list = category_list;
    this.description = description;
    this.singer = singer;
    this.content = content;
    this.catid = catid;
    this.id = id;
    this.islive = islive;
    this.historyCatid = historyCatid;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    // Titles shift by one because page 0 is the fixed introduction: with ["A", "B"], position 1
    // reads "A" and position 2 reads "B".
    return position == 0 ? "简介" : category_list.get(position - 1);
  }

  @Override
  public int getCount() {
    // One page per category plus the introduction, e.g. 2 categories give 3 pages; a null list
    // gives none.
    return category_list != null ? category_list.size() + 1 : 0;
  }

  @Override
  public Fragment getItem(int position) {
    // FragmentStatePagerAdapter calls this whenever a page needs a fresh fragment, so each call
    // builds a new instance from the values stored in the constructor.
    return position == 0 ? LiveDetailFragment.newInstance(description, singer,
            content) : position == 1 ? (islive ? CommentFragment.newInstance
            (catid, id)
            : CommentDemandFragment.newInstance(catid, id)) :
            position == 2 ? LiveVideoGridFragment.newInstance(historyCatid)
                    : LiveDetailFragment.newInstance(description,
                    singer, content);
  }
}
