/*
 * Holds the text and display fields of a push message, with value equality over the four fields
 * declared here. equals and hashCode use those same four fields and do not call the Base versions,
 * so anything inherited plays no part in equality.
 */
package com.garneno.logistics.qsy.data;

public class Message extends Base {
    private String description;//Push消息描述
    private String notification_builder_id;
    private String notification_basic_style;//通知的基础样式
    private String open_type;//打开方式

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNotification_builder_id() {
        return notification_builder_id;
    }

    public void setNotification_builder_id(String notification_builder_id) {
        this.notification_builder_id = notification_builder_id;
    }

    public String getNotification_basic_style() {
        return notification_basic_style;
    }

    public void setNotification_basic_style(String notification_basic_style) {
        this.notification_basic_style = notification_basic_style;
    }

    public String getOpen_type() {
        return open_type;
    }

    public void setOpen_type(String open_type) {
        this.open_type = open_type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a
        // Message and equals stays symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        Message message = (Message) o;

        // Each field check treats two nulls as equal, and a null against a non-null as different.
        if (description != null ? !description.equals(message.description) : message.description != null)
            return false;
        if (notification_builder_id != null ? !notification_builder_id.equals(message.notification_builder_id) : message.notification_builder_id != null)
            return false;
        if (notification_basic_style != null ? !notification_basic_style.equals(message.notification_basic_style) : message.notification_basic_style != null)
            return false;
        // Returns the negated mismatch directly, so the result is true only when open_type also
        // matches.
        return !(open_type != null ? !open_type.equals(message.open_type) : message.open_type != null);

    }

    @Override
    public int hashCode() {
        // A null field adds 0, so an all-null message hashes to 0. Each later field multiplies the
        // running result by 31 before adding, so the order of the fields changes the hash.
        int result = description != null ? description.hashCode() : 0;
        result = 31 * result + (notification_builder_id != null ? notification_builder_id.hashCode() : 0);
        result = 31 * result + (notification_basic_style != null ? notification_basic_style.hashCode() : 0);
        result = 31 * result + (open_type != null ? open_type.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Message{" +
                "description='" + description + '\'' +
                ", notification_builder_id='" + notification_builder_id + '\'' +
                ", notification_basic_style='" + notification_basic_style + '\'' +
                ", open_type='" + open_type + '\'' +
                '}';
    }
}
