package com.ralreren.im;

import static com.ralreren.im.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.ralreren.im.activity.fromhx.ChatActivity;
import com.ralreren.im.activity.fromhx.GroupSimpleDetailActivity;
import com.ralreren.im.activity.fromhx.GroupsActivity;
import com.ralreren.im.activity.fromhx.PublicGroupsActivity;
import com.ralreren.im.bean.GroupInfoBean;
import com.ralreren.im.server.Store;
import com.ralreren.im.server.User;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

	/** A device with the app's targetSdkVersion 22 still takes GpsStatus listeners (Robolectric refuses them past API 30). */
	@Implements(LocationManager.class)
	public static class GpsStatusShadow extends ShadowLocationManager {
		@Implementation
		protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
			return true;
		}
	}

	private User user() throws Exception {
		String m = mobile();
		return server().seedUser("u" + m, m, "pw123456");
	}

	/** A group on the server: owner first, then the members. */
	private Map<String, Object> group(User owner, String name, User... members) throws Exception {
		Store s = server().store;
		synchronized (s) {
			Map<String, Object> g = s.addGroup(owner.uid, name);
			for (User u : members) {
				members(g).add(u.uid);
			}
			return g;
		}
	}

	@SuppressWarnings("unchecked")
	private List<Integer> members(Map<String, Object> g) {
		return (List<Integer>) g.get("members");
	}

	private <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The Friends tab's "群组" row opens the groups screen with this intent. */
	private GroupsActivity groups(User me) throws Exception {
		login(me.get("mobile"), "pw123456");
		return open(GroupsActivity.class, new Intent(RuntimeEnvironment.getApplication(), GroupsActivity.class));
	}

	@Test
	public void myGroupsFilterAndGroupChatReachesMembers() throws Exception {
		User me = user(), peer = user();
		Map<String, Object> a = group(peer, "创业交流", me);
		group(me, "投资圈");
		group(peer, "别人的群");
		GroupsActivity groups = groups(me);
		ListView list = (ListView) groups.findViewById(R.id.listview);
		waitFor("my groups", () -> list.getAdapter().getCount() == 4);
		type(groups, R.id.search_edit, "创业");
		assertEquals(3, list.getAdapter().getCount());
		shadowOf(list).performItemClick(2);
		Intent chat = nextStarted(groups);
		assertEquals(2, chat.getIntExtra("chatType", 0));
		assertEquals(a.get("egroupId"), chat.getStringExtra("emusername"));

		ChatActivity c = open(ChatActivity.class, chat);
		waitFor("members", () -> ChatActivity.getGroupMembersBeanList() != null);
		type(c, R.id.et_sendmessage, "大家好");
		click(c, R.id.btn_send);
		EMChatManager.getInstance().login("hm" + peer.uid, "pw", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		assertEquals(1, EMChatManager.getInstance().getConversation((String) a.get("egroupId")).getUnreadMsgCount());
	}

	@Test
	@Config(shadows = GpsStatusShadow.class)
	public void nearbyPublicGroupsSortedByDistanceAndJoin() throws Exception {
		User me = user(), owner = user();
		Map<String, Object> far = group(owner, "远处的群");
		far.put("latitude", 45.5);
		far.put("longitude", 100.0);
		Map<String, Object> near = group(owner, "近处的群");
		near.put("latitude", 45.01);
		near.put("longitude", 100.0);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(45.0);
		here.setLongitude(100.0);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		GroupsActivity groups = groups(me);
		shadowOf((ListView) groups.findViewById(R.id.listview)).performItemClick(0);
		PublicGroupsActivity pub = open(PublicGroupsActivity.class, nextStarted(groups));
		ListView list = (ListView) pub.findViewById(R.id.listview);
		waitFor("nearby groups", () -> list.getAdapter() != null);
		assertEquals("近处的群", ((GroupInfoBean) list.getAdapter().getItem(0)).getName());
		type(pub, R.id.search_edit, "远处");
		shadowOf(list).performItemClick(0);
		GroupSimpleDetailActivity detail = open(GroupSimpleDetailActivity.class, nextStarted(pub));
		android.widget.GridView grid = (android.widget.GridView) detail.findViewById(R.id.gridview);
		waitFor("members", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		click(detail, R.id.btn_bottom);
		waitFor("joined", () -> grid.getAdapter().getCount() == 2);
		assertEquals("成功加入群组", toast());
		assertTrue(members(far).contains(me.uid));
	}
}
