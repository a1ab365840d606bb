package cn.briritia.mobile.culture.fragment;

/**
 * 身份证列表 (modelid 12): the category's entries, paged and opened like the text-and-image list.
 */
public class IDcardFragment extends TwListFragment {
}
