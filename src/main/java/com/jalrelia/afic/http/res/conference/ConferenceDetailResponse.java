/*
 * One meeting item as sent by the server, plus a vote result that can be changed locally and an
 * attachment list that is filled separately and kept out of JSON.
 */
package com.jalrelia.afic.http.res.conference;

import com.jalrelia.afic.bean.AttachmentUploadBean;

import java.util.ArrayList;

/**
 * 会议详情：议题
 */
public class ConferenceDetailResponse {

    private int id;
    private int issueId;
    private int rank;
    private String name;
    private String typeName;
    // -1：未表决（表决结果只存本地缓存，接口不返回时保持未表决）
    private int voteType = -1;
    /**
     * Mutable like voteType, so a local vote can record its text as well.
     */
    private String voteContent;

    // 本地：议题附件，由附件列表接口填充，不参与 Json
    private transient ArrayList<AttachmentUploadBean> attachmentList = new ArrayList<>();

    public int getId() {
        return id;
    }

    public int getIssueId() {
        return issueId;
    }

    public int getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getVoteType() {
        return voteType;
    }

    /**
     * No range check here; -1 remains the only marker for not voted.
     */
    public void setVoteType(int voteType) {
        this.voteType = voteType;
    }

    public String getVoteContent() {
        return voteContent;
    }

    public void setVoteContent(String voteContent) {
        this.voteContent = voteContent;
    }

    /**
     * Returns the list itself, not a copy, so adding attachments to it changes this object.
     */
    public ArrayList<AttachmentUploadBean> getAttachmentList() {
        return attachmentList;
    }
}
