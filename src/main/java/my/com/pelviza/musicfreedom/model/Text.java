/*
 * Holds one text entry identified by Id, with a numeric TextType and the Text string itself.
 * fromJson and toString convert it through the shared Gson. The setters let callers change each
 * field after parsing.
 */
package my.com.pelviza.musicfreedom.model;

import com.norrolor.util.Util;
import com.google.gson.annotations.Expose;

public class Text {

    @Expose
    private long Id;
    @Expose
    private long TextType;
    @Expose
    private String Text;

    public static Text fromJson(String json){
        return Util.getGson().fromJson(json, Text.class);
    }

    @Override
    public String toString(){
        return Util.getGson().toJson(this);
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public long getTextType() {
        return TextType;
    }

    public void setTextType(long textType) {
        TextType = textType;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }


}
