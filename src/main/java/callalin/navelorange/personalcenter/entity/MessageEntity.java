/*
 * Turns a pushed message JSON into a flat record: initWithJson walks from the top-level object
 * into body, then custom, and copies five string values from there, while the constants hold
 * string keys named after each field.
 */
package callalin.navelorange.personalcenter.entity;

import org.json.JSONObject;

import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.Utils;

public class MessageEntity extends BaseEntity {

  public static final String TABLE_NAME = "message";

  public static final String ID = "id";
  public static final String MESSAGE_ID = "message_id";
  public static final String MESSAGE_TYPE = "type";
  public static final String MESSAGE_TITLE = "title";
  public static final String MESSAGE_CONTENT = "content";
  public static final String MESSAGE_TIME = "time";
  public static final String MESSAGE_STATUS = "status";
  public static final String USER_ID = "user_id";

  public int id;// id
  public String message_id;// 消息id（加入是为了防止重复出现消息）

  public String type;// int 消息类型 1为系统消息，2为活动消息
  public String title;// 消息标题
  public String content;// 消息内容
  public String time;// 消息发送时间
  public String status;// 是否已读 0为已读，1为未读

  @Override
  public void initWithJson(JSONObject json) {
    // Only the nested custom object is read, so {"body":{"custom":{"id":"7","type":"1"}}} sets
    // message_id "7" and type "1"; id and status are not touched here and keep 0 and null.
    JSONObject body = optJSONObject(json, "body");
    JSONObject custom = optJSONObject(body, "custom");
    message_id = Utils.optString(custom, "id", "");
    type = Utils.optString(custom, "type", "");
    title = Utils.optString(custom, "title", "");
    content = Utils.optString(custom, "content", "");
    time = Utils.optString(custom, "time", "");
  }

}
