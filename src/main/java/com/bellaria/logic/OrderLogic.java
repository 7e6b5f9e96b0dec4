/*
 * Keeps a local cart in the t_order table through DbHelper: each method opens its own DbHelper,
 * runs one insert, query, update or delete, and closes it, so no connection is shared between
 * calls. Rows are keyed by _id, which holds the article id, and carry a quantity in num and an
 * isVip flag. getOrderSubmitStr turns the rows into the JSON array sent with an order.
 */
package com.bellaria.logic;

import coffee.frame.logic.BaseLogic;

import com.bellaria.bean.GoodsDetailsBean;
import com.bellaria.bean.OrderBean;
import com.util.sqlite.DbHelper;
import com.util.sqlite.SqlSentence;

import java.util.List;

public class OrderLogic extends BaseLogic {
    
    public OrderLogic()
    {
    }
    
    /**
     * Always inserts a new row with num 1; checkIsExists and add1 work on the same _id, so an
     * article already in the cart can be counted up instead. Integer.valueOf throws
     * NumberFormatException for a non-numeric article id.
     */
    public void addOrder(GoodsDetailsBean detail)
    {
        OrderBean order = new OrderBean();
        order.setName(detail.getArticleTitle());
        order.setId(Integer.valueOf(detail.getArticleId()));
        order.setUrl(detail.getImgUrl() + "");
        order.setAttr(detail.getAttrs());
        order.setPoint(detail.getPoint());
        order.setPrice(detail.getPrice());
        order.setSalePrice(detail.getBPrice());
        order.setSaleNum(detail.getBAmount());
        order.setNum(1);
        order.setCanBuyAmount(detail.getCanBuyAmount());
        // isVip becomes 1 when getIsCommon is 0, and 0 for any other value.
        order.setIsVip(detail.getIsCommon() != 0 ? 0 : 1);
        
        DbHelper db = new DbHelper();
        db.insert(order);
        db.close();
    }
    
    
    
    public boolean checkIsExists(String articleId)
    {
        String sql = "select _id from t_order where _id = ?";
        DbHelper db = new DbHelper();
        // The article id is parsed to an Integer to match _id; a null column result means no row
        // exists.
        Integer pk = db.queryForColumn(SqlSentence.parse(sql, Integer.valueOf(articleId)), Integer.class);
        db.close();
        return pk == null ? false : true;
    }
    
    
    
    public void add1(String articleId)
    {
        // If no row has that _id the update changes nothing and no row is created.
        String sql = "update t_order set num = num + 1 where _id = ?";
        DbHelper db = new DbHelper();
        db.execSQL(SqlSentence.parse(sql, Integer.valueOf(articleId)));
        db.close();
    }
    
    
    public List<OrderBean> queryAll()
    {
        DbHelper db = new DbHelper();
        List<OrderBean> items = db.queryForList(OrderBean.class, null, null, null);
        db.close();
        return items;
    }
    
    
    public boolean isEmpty(){
        String sql = "select count(*) from t_order";
        DbHelper db = new DbHelper();
        int count = db.queryForColumn(sql, Integer.class);
        db.close();
        return count == 0;
    }
    
    
    public boolean checkVip(){
        String sql = "select count(*) from t_order where isVip = 1";
        DbHelper db = new DbHelper();
        int count = db.queryForColumn(sql, Integer.class);
        db.close();
        return count > 0;
    }
    
    
    
    public boolean checkVipNot(){
        String sql = "select count(*) from t_order where isVip = 0";
        DbHelper db = new DbHelper();
        int count = db.queryForColumn(sql, Integer.class);
        db.close();
        return count > 0;
    }
    
    
    
    public void removeNotVip(){
        // Keeps only rows with isVip 1.
        String sql = "delete from t_order where isVip = 0";
        DbHelper db = new DbHelper();
        db.execSQL(sql);
        db.close();
    }
    
    
    public String getOrderSubmitStr(){
        StringBuilder sb = new StringBuilder();
        DbHelper db = new DbHelper();
        List<OrderBean> items = db.queryForList(OrderBean.class, null, null, null);
        sb.append("[");
        int i=0;
        for (OrderBean item: items){
            // Builds each object with single quotes, which the final replace turns into double
            // quotes; two rows with pid 5, amount 2 and pid 9, amount 1 give
            // [{"pid":5,"amount":2,"agentId":0},{"pid":9,"amount":1,"agentId":0}], and an empty
            // table gives "[]".
            sb.append("{'pid':").append(item.getId()).append(",'amount':").append(item.getNum()).append(",'agentId':0").append("}");
            // A comma goes only between objects, never after the last one.
            if (i+1 < items.size())
            {
                sb.append(",");
            }
            i++;
        }
        sb.append("]");
        db.close();
        return sb.toString().replace("'", "\"");
    }
    
    
    public void deleteAll(){
        DbHelper db = new DbHelper();
        String sql = "delete from t_order";
        db.execSQL(sql);
        db.close();
    }
    
    
    public void delete(int pk){
        DbHelper db = new DbHelper();
        db.delete(OrderBean.class, pk);
        db.close();
    }
    
    
    /**
     * newCount is stored as given, with no range check, so 0 or a negative value is written
     * unchanged.
     */
    public void updateCount(int id, int newCount){
        DbHelper db = new DbHelper();
        String sql = "update t_order set num = ? where _id = ?";
        db.execSQL(SqlSentence.parse(sql, newCount, id));
        db.close();
    }

}
