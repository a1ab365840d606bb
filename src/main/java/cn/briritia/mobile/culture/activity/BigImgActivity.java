/*
 * Shows a bitmap passed in the starting intent under the bitmap extra, and closes when the
 * surrounding layout is tapped. finishAfterTransition lets a shared-element transition play in
 * reverse, if one was used to open the screen.
 */
package cn.briritia.mobile.culture.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.base.BaseActivity;

/**图片详情*/
public class BigImgActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img;
    private String img_url;
    private LinearLayout ly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_img);
        img_url = getIntent().getStringExtra("img");
        img = findViewById(R.id.img);
        Bitmap bitmap = getIntent().getParcelableExtra("bitmap");
        img.setImageBitmap(bitmap);
        ly = findViewById(R.id.ly);
        ly.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly:
                finishAfterTransition();
                break;
        }
    }
}
