/*
 * Keeps two process-wide static lists, industry types and provinces with their cities, which start
 * empty and can be read or filled from anywhere.
 */
package coffee.frame.consts;

import com.ralreren.im.bean.TopicCityBean;
import com.ralreren.im.bean.TopicIndustryBean;

import java.util.ArrayList;

public class DataConstant {

	/** 行业类型 */
	public static ArrayList<TopicIndustryBean> industyListBean = new ArrayList<TopicIndustryBean>();
	/** 省和市 */
	public static ArrayList<TopicCityBean> provinceAndCityListBean = new ArrayList<TopicCityBean>();
	
}
