/*
 * Drives a four-tab bottom bar. initView binds each tab's layout, icon and label from the given
 * view and routes layout clicks to selectIndex with indices 0 to 3. selectIndex skips a repeat of
 * the current tab, then tells the listener or moves the ViewPager, whichever the constructor
 * received. It then repaints the bar so the chosen tab shows its _1 icon and text_yellow label
 * while the others show _0 icons and text_dgray. setShow and setGone toggle the whole bar.
 */
package cn.briritia.mobile.culture.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.briritia.mobile.culture.R;

/**
 * bottom navigation option
 *
 */

public class Navigation implements View.OnClickListener{
	private View main;
	private ImageView bottom_image_1,bottom_image_2,bottom_image_3,bottom_image_4;
	private TextView bottom_text_1,bottom_text_2,bottom_text_3,bottom_text_4;
	private LinearLayout bottom_layout,bottom_layout1,bottom_layout2,bottom_layout3,bottom_layout4;
	/**
	 * Starts at -1, outside 0 to 3, so the first selectIndex call passes the guard even for tab 0
	 * and paints the initial state.
	 */
	private int currentIndex = -1;
	private ViewPager mViewPager;
	private IbottomNavigationClick click;


	/**
	 * ViewPager mode: selecting a tab sets the pager's current item, and click stays null, so no
	 * callback runs.
	 */
	public Navigation(View view, ViewPager viewPager){
		main = view;
		mViewPager = viewPager;
		initView();
	}
	/**
	 * Callback mode: mViewPager stays null, so only onItemclick hears of a selection.
	 */
	public Navigation(View view, IbottomNavigationClick click){
		main = view;
		this.click = click;
		initView();
	}

    public void setShow(){
        bottom_layout.setVisibility(View.VISIBLE);
    }

    public void setGone(){
        bottom_layout.setVisibility(View.GONE);
    }

	private void initView(){


		// Every id below must exist in the given view. findViewById returns null for a missing
		// one, and the listener setup or a later repaint then throws NullPointerException.
		bottom_layout = main.findViewById(R.id.main_bottom);
		bottom_layout1 = main.findViewById(R.id.main_bottom_layout1);
		bottom_image_1 = main.findViewById(R.id.main_bottom_imagev1);
		bottom_text_1 = main.findViewById(R.id.main_bottom_textv1);

		bottom_layout2 = main.findViewById(R.id.main_bottom_layout2);
		bottom_image_2 = main.findViewById(R.id.main_bottom_imagev2);
		bottom_text_2 = main.findViewById(R.id.main_bottom_textv2);

		bottom_layout3 = main.findViewById(R.id.main_bottom_layout3);
		bottom_image_3 = main.findViewById(R.id.main_bottom_imagev3);
		bottom_text_3 = main.findViewById(R.id.main_bottom_textv3);

		bottom_layout4 = main.findViewById(R.id.main_bottom_layout4);
		bottom_image_4 = main.findViewById(R.id.main_bottom_imagev4);
		bottom_text_4 = main.findViewById(R.id.main_bottom_textv4);

		bottom_layout1.setOnClickListener(this);
		bottom_layout2.setOnClickListener(this);
		bottom_layout3.setOnClickListener(this);
		bottom_layout4.setOnClickListener(this);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_bottom_layout1:
			selectIndex(0);
			break;

		case R.id.main_bottom_layout2:
			selectIndex(1);

			break;
		case R.id.main_bottom_layout3:
			selectIndex(2);

			break;
		case R.id.main_bottom_layout4:
			selectIndex(3);

			break;

		default:
			break;
		}

	}

	public void selectIndex(int index){
		// Reselecting the current tab does nothing, so the listener and the pager only hear of
		// real changes.
		if(currentIndex!=index){
			currentIndex=index;
			// The listener is told before the ViewPager moves and before the icons and colors
			// change.
			if(click != null){
				click.onItemclick(index);
			}
			if(mViewPager != null){
				mViewPager.setCurrentItem(index);
			}
			// Each case sets all four tabs, so exactly one is highlighted. An index outside 0 to 3
			// still updates currentIndex and notifies the listener and pager, but leaves the bar's
			// look unchanged.
			switch (index) {
				case 0:
					bottom_image_1.setImageResource(R.mipmap.navigation_ic1_1);
					bottom_text_1.setTextColor(main.getContext().getResources().getColor(R.color.text_yellow));

					bottom_image_2.setImageResource(R.mipmap.navigation_ic2_0);
					bottom_text_2.setTextColor(main.getContext().getResources().getColor(R.color.text_dgray));

					bottom_image_3.setImageResource(R.mipmap.navigation_ic3_0);
					bottom_text_3.setTextColor(main.getContext().getResources().getColor(R.color.text_dgray));

					bottom_image_4.setImageResource(R.mipmap.navigation_ic4_0);
					bottom_text_4.setTextColor(main.getContext().getResources().getColor(R.color.text_dgray));
					break;
				case 1:
					bottom_image_1.setImageResource(R.mipmap.navigation_ic1_0);
					bottom_text_1.setTextColor(main.getContext().getResources().getColor(R.color.text_dgray));

					bottom_image_2.setImageResource(R.mipmap.navigation_ic2_1);
					bottom_text_2.setTextColor(main.getContext().getResources().getColor(R.color.text_yellow));

					bottom_image_3.setImageResource(R.mipmap.navigation_ic3_0);
					bottom_text_3.setTextColor(main.getContext().getResources().getColor(R.color.text_dgray));

					bottom_image_4.setImageResource(R.mipmap.navigation_ic4_0);
					bottom_text_4.setTextColor(main.getContext().getResources().getColor(R.color.text_dgray));
					break;
			case 2:
				bottom_image_1.setImageResource(R.mipmap.navigation_ic1_0);
				bottom_text_1.setTextColor(main.getContext().getResources().getColor(R.color.text_dgray));

				bottom_image_2.setImageResource(R.mipmap.navigation_ic2_0);
				bottom_text_2.setTextColor(main.getContext().getResources().getColor(R.color.text_dgray));

				bottom_image_3.setImageResource(R.mipmap.navigation_ic3_1);
				bottom_text_3.setTextColor(main.getContext().getResources().getColor(R.color.text_yellow));

				bottom_image_4.setImageResource(R.mipmap.navigation_ic4_0);
				bottom_text_4.setTextColor(main.getContext().getResources().getColor(R.color.text_dgray));
				break;

			case 3:
				bottom_image_1.setImageResource(R.mipmap.navigation_ic1_0);
				bottom_text_1.setTextColor(main.getContext().getResources().getColor(R.color.text_dgray));

				bottom_image_2.setImageResource(R.mipmap.navigation_ic2_0);
				bottom_text_2.setTextColor(main.getContext().getResources().getColor(R.color.text_dgray));

				bottom_image_3.setImageResource(R.mipmap.navigation_ic3_0);
				bottom_text_3.setTextColor(main.getContext().getResources().getColor(R.color.text_dgray));

				bottom_image_4.setImageResource(R.mipmap.navigation_ic4_1);
				bottom_text_4.setTextColor(main.getContext().getResources().getColor(R.color.text_yellow));
				break;
				default:
					break;
			}

		}
	}

	/**
	 * Behaves like selectIndex, including the repeat guard.
	 */
	public void setCurrentIndex(int index){
		selectIndex(index);
	}

	/**
	 * Receives the selected tab index, which is 0 to 3 when the selection comes from a click.
	 */
	public interface IbottomNavigationClick {
		void onItemclick(int position);
	}
	 
}
