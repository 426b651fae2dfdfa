/*
 * Holds one chat message as a plain data object built on JsonBase: sender and recipient names and
 * avatars, text, voice or image payload, delivery state, read flags and timing. Three constructors
 * fill the text, voice and image cases, and each derives the display string date from time. The
 * no-argument constructor leaves everything null for setters to fill. Some fields are kept in
 * pairs: setContent and the text and voice constructors copy content into message, and setmsgType
 * stores the raw string and also parses it into type, which getmsgType reads back as a string.
 */
package com.easemob.chatuidemo.domain;

import com.easemob.applib.model.ImageMessageBody;
import com.gps.jsom.JsonBase;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Message extends JsonBase{

    /**
     * Values for state: -1 failed, 0 still sending, 1 delivered.
     */
    public static final int MSG_STATE_FAIL = -1;
    public static final int MSG_STATE_SUCCESS = 1;
    public static final int MSG_STATE_SENDING= 0;

    /**
     * Values for type, the integer that getmsgType returns as a string and setmsgType parses, e.g.
     * "3" for voice.
     */
    public static final int MSG_TYPE_TEXT = 0;
    public static final int MSG_TYPE_PHOTO = 1;
    public static final int MSG_TYPE_FACE = 2;
    public static final int MSG_TYPE_VOICE = 3;

    private String id;
    private Integer type;
    private Integer state;
    private String fromUserName;
    /**
     * Sender avatar, read and written through getFromUserAvatar and setFromUserAvatar rather than
     * under its own name.
     */
    private String img;
    private String toUserName;
    private String toUserAvatar;
    /**
     * Kept equal to message by setContent and by the text and voice constructors; setMessage
     * changes only message, so the two can differ after it.
     */
    private String content;
    private String message;  //两个一样
    /**
     * Display text set from time only in the three data constructors.
     */
    private String date;
    private Date time;
    private Boolean isSend;
    private Boolean sendSucces;
    private String voice_length;
    private String LocalUrl;
    private String isCome;
    private  String msgType;
    private Boolean isRead;
    private String msg_id;
    private String imei;
    private String send_time;
    private String to;
    private String isread;
    private String tx_state;
    /**
     * Set only by the image constructor or setImageBody; it is null for messages built by the text
     * and voice constructors.
     */
    private ImageMessageBody ImageBody;
    private String NetUrl;
    private String FileName;
    private String source;
    
    public String getTo() {
        return to;
    }
    public void setTo(String to) {
        this.to = to;
    }
    public String getMessage() {
        return message;
    }
    
    
    public String getSource() {
        return source;
    }
    public void setSource(String source) {
        this.source = source;
    }
    public String getNetUrl() {
        return NetUrl;
    }
    public void setNetUrl(String netUrl) {
        NetUrl = netUrl;
    }
    public String getFileName() {
        return FileName;
    }
    public void setFileName(String fileName) {
        FileName = fileName;
    }
    public String getIsread() {
        return isread;
    }
    public void setIsread(String isread) {
        this.isread = isread;
    }
    public String getTx_state() {
        return tx_state;
    }
    public void setTx_state(String tx_state) {
        this.tx_state = tx_state;
    }
    public ImageMessageBody getImageBody() {
        return ImageBody;
    }
    public void setImageBody(ImageMessageBody imageBody) {
        ImageBody = imageBody;
    }
    public String getImei() {
        return imei;
    }
    public void setImei(String imei) {
        this.imei = imei;
    }
    public String getSend_time() {
        return send_time;
    }
    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public Boolean getIsRead() {
        return isRead;
    }
    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }
    public String getMsg_id() {
        return msg_id;
    }
    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }
    /**
     * Builds the string from type, not from msgType; with type null the concatenation yields
     * "null".
     */
    public String getmsgType() {
        return type+"";
    }
    /**
     * The raw string is stored before parsing, so a non-numeric value throws NumberFormatException
     * after msgType has already changed, leaving type at its old value.
     */
    public void setmsgType(String msgType) {
        this.msgType = msgType;
        this.type = Integer.parseInt(msgType);
    }
    public String getIsCome() {
        return isCome;
    }
    public void setIsCome(String isCome) {
        this.isCome = isCome;
    }
    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }
    
    public String getLocalUrl() {
        return LocalUrl;
    }
    public void setLocalUrl(String localUrl) {
        LocalUrl = localUrl;
    }
    /**
     * Text message: content fills both content and message, while voice_length, LocalUrl,
     * ImageBody and isRead stay null.
     */
    public Message(Integer type, Integer state, String fromUserName, String fromUserAvatar, String toUserName,
            String toUserAvatar, String content, Boolean isSend, Boolean sendSucces, Date time) {
        super();
        this.type = type;
        this.state = state;
        this.fromUserName = fromUserName;
        this.img = fromUserAvatar;
        this.toUserName = toUserName;
        this.toUserAvatar = toUserAvatar;
        this.content = content;
        this.message =content;
        this.isSend = isSend;
        this.sendSucces = sendSucces;
        this.time = time;
        // The pattern has two spaces between the date and the hour:minute part, and this text, not
        // time itself, is what getDate returns.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
        date = sDateFormat.format(time);
    }
    /**
     * Voice message: adds the length string, the local file path and the read flag; isRead sits
     * between isSend and sendSucces in the argument list.
     */
    public Message(Integer type, Integer state, String fromUserName, String fromUserAvatar, String toUserName,
            String toUserAvatar, String content,String voice_legth,String LocalUrl,Boolean isSend, Boolean isRead,Boolean sendSucces, Date time) {
        super();
        this.type = type;
        this.state = state;
        this.fromUserName = fromUserName;
        this.img = fromUserAvatar;
        this.toUserName = toUserName;
        this.toUserAvatar = toUserAvatar;
        this.content = content;
        this.message = content;
        this.voice_length = voice_legth;
        this.LocalUrl = LocalUrl;
        this.isSend = isSend;
        this.sendSucces = sendSucces;
        this.time = time;
        this.isRead = isRead;
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
        date = sDateFormat.format(time);
    }
    
    
    /**
     * Image message: carries ImageBody and LocalUrl instead of text, so content, message,
     * voice_length and isRead stay null.
     */
    public Message(Integer type, Integer state, String fromUserName, String fromUserAvatar, String toUserName,
            String toUserAvatar, ImageMessageBody ImageBody,String LocalUrl,Boolean isSend, Boolean sendSucces, Date time) {
        super();
        this.type = type;
        this.state = state;
        this.fromUserName = fromUserName;
        this.img = fromUserAvatar;
        this.toUserName = toUserName;
        this.toUserAvatar = toUserAvatar;
        this.ImageBody = ImageBody;
        this.LocalUrl = LocalUrl;
        this.isSend = isSend;
        this.sendSucces = sendSucces;
        this.time = time;
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
        date = sDateFormat.format(time);
    }
    
    /**
     * Leaves every field null, including date, which only the other constructors derive.
     */
    public Message() {
	}

    public String getVoice_length() {
        return voice_length;
    }
    public void setVoice_length(String voice_length) {
        this.voice_length = voice_length;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public Integer getType() {
        return type;
    }
    public void setType(Integer type) {
        this.type = type;
    }
    public Integer getState() {
        return state;
    }
    public void setState(Integer state) {
        this.state = state;
    }
    public String getFromUserName() {
        return fromUserName;
    }
    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }
    public String getFromUserAvatar() {
        return img;
    }
    public void setFromUserAvatar(String fromUserAvatar) {
        this.img = fromUserAvatar;
    }
    public String getToUserName() {
        return toUserName;
    }
    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }
    public String getToUserAvatar() {
        return toUserAvatar;
    }
    public void setToUserAvatar(String toUserAvatar) {
        this.toUserAvatar = toUserAvatar;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
        this.message = content;
    }

    public Boolean getIsSend() {
        return isSend;
    }
    /**
     * Maps "1" to true and "0" to false; any other string leaves isSend unchanged, and a null
     * argument throws NullPointerException from equals.
     */
    public void setIsSend(String isSend) {
    	if(isSend.equals("1")){
    		 this.isSend = true;
    	}
    	if(isSend.equals("0")){
    		 this.isSend = false;
    	}
       
    }
    public Boolean getSendSucces() {
        return sendSucces;
    }
    public void setSendSucces(Boolean sendSucces) {
        this.sendSucces = sendSucces;
    }
    public Date getTime() {
        return time;
    }
    /**
     * Replaces only time; date keeps the text computed at construction.
     */
    public void setTime(Date time) {
        this.time = time;
    }
}
