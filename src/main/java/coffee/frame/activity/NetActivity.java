/*
 * Shows a network-error toast and closes at once; check returns true when NetReceiver reports a
 * connection, and otherwise opens this screen and returns false.
 */
package coffee.frame.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import coffee.frame.App;

import com.util.net.NetReceiver;

public class NetActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toast.makeText(App.getContext(), "网络异常,请检查网络设置", Toast.LENGTH_SHORT).show();
		this.finish();
	}
	
	public static boolean check(Activity context){
		if(NetReceiver.isConnected()){
			return true;
		}else{
			Intent it = new Intent(context,NetActivity.class);
			context.startActivity(it);
			return false;
		}
	}

}
