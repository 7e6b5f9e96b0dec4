/*
 * Tests of shared framework pieces that do not go through the chat screens: the local friend table
 * kept per logged-in user, the fan-out of a server reply to every handler registered in
 * HandlerMgr, the JsonUtils readers applied to that reply, the province and city list read from an
 * asset, and the pinyin initials used as list headers.
 */
package com.ralreren.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralreren.im.bean.TopicCityBean;
import com.ralreren.im.bean.UserInfoBean;
import com.ralreren.im.utils.Hanzi2Pinyin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import coffee.frame.logic.AppData;
import coffee.frame.logic.AppHttp;

import com.bellaria.activity.HandlerMgr;
import com.util.lang.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

	@Before
	@After
	public void dropScreens() throws Exception {
		TestSupport.dropScreens();
	}

	/**
	 * Builds a friend row; of is the uid of the user who owns the row.
	 */
	private static UserInfoBean friend(int uid, String name, int of) {
		UserInfoBean u = new UserInfoBean();
		u.setUid(uid);
		u.setUsername(name);
		u.setFriendUid(of);
		return u;
	}

	@Test
	public void friendsAreStoredPerUserAndDeletedByUid() {
		UserInfoBean me = new UserInfoBean();
		me.setUid(70);
		// The current user must be set before inserting and querying, because rows are kept per
		// owner: of the three inserted, the one owned by 99 is not returned for 70.
		HeimaApp.setUserInfo(me);
		AppData.getInstance().friendsInsert(Arrays.asList(friend(71, "李四", 70), friend(72, "王五", 70),
				friend(73, "赵六", 99)));

		List<UserInfoBean> mine = AppData.getInstance().friendsQueryList();
		assertEquals(2, mine.size());
		assertEquals("李四", mine.get(0).getUsername());

		// friendDelete returns the number of rows removed, 1 here, and leaves only uid 72.
		assertEquals(1, AppData.getInstance().friendDelete(71));
		assertEquals(1, AppData.getInstance().friendsQueryList().size());
		assertEquals(72, AppData.getInstance().friendsQueryList().get(0).getUid());
	}

	private static Handler collect(final List<Message> into) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Each message is copied with Message.obtain, because the looper recycles the
				// original after handleMessage returns and its fields would be cleared.
				into.add(Message.obtain(msg));
			}
		};
	}

	@Test
	public void aReplyReachesEveryRegisteredHandlerAndParsesAsTheScreensRead() throws Exception {
		String mobile = TestSupport.mobile();
		TestSupport.server().seedUser("周七", mobile, "pw7");
		final List<Message> a = new ArrayList<Message>(), b = new ArrayList<Message>();
		HandlerMgr.put("A", collect(a));
		HandlerMgr.put("B", collect(b));
		// One login call has to reach both handlers, registered under "A" and "B", with what 10002
		// and the same JSON string.
		AppHttp.getInstance().loginVersion2(mobile, "pw7");
		TestSupport.waitFor("the login reply", () -> a.size() == 1 && b.size() == 1);
		// The handlers are removed so later tests do not receive replies into these lists.
		HandlerMgr.remove("A");
		HandlerMgr.remove("B");

		String json = (String) a.get(0).obj;
		assertEquals(10002, a.get(0).what);
		assertEquals(json, b.get(0).obj);
		// JsonUtils.get returns the "status" value as an Integer, and both get and parse return
		// null for a key that is missing.
		assertEquals(Integer.valueOf(1), JsonUtils.get(json, "status"));
		assertEquals(mobile, JsonUtils.parse(json, "res", UserInfoBean.class).getMobile());
		assertNull(JsonUtils.get(json, "nokey"));
		assertNull(JsonUtils.parse(json, "nokey", UserInfoBean.class));
	}

	@Test
	public void provincesAndTheirCitiesComeFromTheAsset() {
		List<TopicCityBean> provinces = HeimaApp.getInstance().getProvinceAndCityList();
		// Only checks that the asset held more than one province, that the first has more than one
		// city, and that the first city has a name.
		assertTrue(provinces.size() > 1);
		assertTrue(provinces.get(0).getChild().size() > 1);
		assertTrue(provinces.get(0).getChild().get(0).getName().length() > 0);
	}

	@Test
	public void headersAreUpperCaseInitialsOrHash() {
		// The header is the upper-case initial of the pinyin or of a Latin name, and "#" when the
		// name starts with a digit.
		assertEquals("Z", Hanzi2Pinyin.getHeader("张三"));
		assertEquals("T", Hanzi2Pinyin.getHeader("tom"));
		assertEquals("#", Hanzi2Pinyin.getHeader("8哥"));
	}
}
