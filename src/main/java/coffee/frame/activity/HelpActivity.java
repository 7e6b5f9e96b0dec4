/*
 * Shows a full-screen help image picked by an integer type, at most once per type and user id.
 * showHelp checks a flag in the default SharedPreferences, starts this activity with the type as
 * an extra and then sets the flag. The activity reads the type in onCreate, and processBiz uses it
 * to load the matching image.
 */
package coffee.frame.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import coffee.lib.R;

import com.bellaria.activity.base.BaseActivity;

public class HelpActivity extends BaseActivity{
	private ImageView mHelp;
	private int type;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(getIntent()!=null){
			// A missing extra leaves type at -1, so the lookup becomes "help_-1".
			type = getIntent().getIntExtra("type", -1);
		}
		super.onCreate(savedInstanceState);
	}
	
	/**
	 *  第一次进入时判断是否需要弹出帮助页面
	 * @param context
	 * @param type
	 * @param userId
	 */
	public static void showHelp(Activity context,int type,String userId){
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// For example, type 2 and user "u7" give "HELP_2_u7". A null userId becomes the text
		// "null" in the key.
		final String key = "HELP_"+type+"_"+userId;
		final boolean status = pref.getBoolean(key, false);
		if(!status){
			final Intent intent = new Intent();
			// Every type is passed on as the "type" extra.
			switch (type){
			case 1:
				intent.putExtra("type", 1);
				break;
			default:
				intent.putExtra("type", type);
				break;
			}
			intent.setClass(context, HelpActivity.class);
			context.startActivity(intent);
			// The flag is set as soon as the activity is started, so later calls with the same key
			// do nothing, even if the user never taps the image.
			pref.edit().putBoolean(key, true).commit();
		}
	}

	@Override
	public void onClick(View v) {
		final int clickedId = v.getId();
		// 进行监听判断，是哪个控件被按下  
	    if(clickedId == R.id.help){
	    	// Tapping the image is the only way this screen closes itself.
	    	this.finish();
	    }
	}
	@Override
	protected void findViewById() {
		setContentView(R.layout.help);
		mHelp = (ImageView)findViewById(R.id.help);
		mHelp.setOnClickListener(this);
		
	}
	@Override
	protected void processBiz() {
		// 按类型查找名为 help_<type> 的图片资源
		final int resImage = getResources().getIdentifier("help_"+type, "drawable", getPackageName());
		mHelp.setBackgroundResource(resImage);
	}

}
