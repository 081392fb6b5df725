/*
 * One group row with roomid, name, descriptionname and group_url, bound flat without a result
 * wrapper of its own. All fields are read-only strings.
 */
package com.lorleno.model;

/**
 * 我创建/加入的群 (chatRoomList 的 result."0" 与 result."1")
 */
public class ContactRoomBean {
    private String roomid;
    private String name;
    private String descriptionname;
    private String group_url;

    public String getRoomid() {
        return roomid;
    }

    public String getName() {
        return name;
    }

    public String getDescriptionname() {
        return descriptionname;
    }

    public String getGroup_url() {
        return group_url;
    }
}
