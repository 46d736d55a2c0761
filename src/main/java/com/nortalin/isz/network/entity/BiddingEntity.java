/*
 * Serializable record of one bidding item, covering contract, unit, project, audit, handling,
 * feedback and result details, with every value held as a String. The class only stores and
 * returns values: no field is parsed, validated or derived from another, so prices, ids, dates and
 * YES/NO flags reach callers exactly as they were set. Fields are capitalised while accessors use
 * bean-style names, and each setter assigns its field directly from a lower-case parameter.
 */
package com.nortalin.isz.network.entity;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances be written out whole, and every field is a String,
 * which Java serialises without extra work.
 */
public class BiddingEntity implements Serializable {

    /**
     * 合同金额
     */
    private String ContractPrice;
    /**
     * 签订单位
     */
    private String UnitName;
    /**
     * 主键
     */
    private String Id;
    /**
     * 项目名称
     */
    private String ProjectName;
    /**
     * 招标名称
     */
    private String ContractName;
    /**
     * 招标形式
     */
    private String ContractType;
    /**
     * 招标类型
     */
    private String BidType;

    /**
     * 结果
     */
    private String BidResultName;

    /**
     * 通知时间
     */
    private String CreateTime;

    /**
     * 项目id
     */
    private String Project_Id;

    /**
     * 招标形式id
     */
    private String ContractTypeId;

    /**
     * 签订单位id
     */
    private String UnitId;

    /**
     * 审核人
     */
    private String AuditorId;

    /**
     * 审核结果
     */
    private String AuditResult;

    /**
     * 审核时间
     */
    private String AuditTime;

    /**
     * 审核理由
     */
    private String AuditReason;
    /**
     * 招标条件
     */
    private String Condition;
    /**
     * 业务联系人
     */
    private String Contacts;

    /**
     * 业务联系人完整信息
     */
    private String ContactsId;

    /**
     * 是否有中标
     * YES/NO
     */
    private String HaveFlag;
    /**
     * 是否处理
     * YES/NO
     */
    private String DealFlag;
    /**
     * 处理单位
     */
    private String DealCompanyId;
    /**
     * 招标情况
     */
    private String Situation;

    /**
     * 附件
     */
    private String FileId;
    /**
     * 反馈附件
     */
    private String FeedbackFileId;
    /**
     * 状态标记
     */
    private String StatusFlag;
    /**
     * 备注
     */
    private String Remark;

    /**
     * 组织编码
     */
    private String OrgCode;
    /***
     * 处理状态
     */
    private String ProcessType;
    /***
     * 反馈时间
     */
    private String FeedbackDate;
    /***
     * 中标结果
     */
    private String BidResult;

    /**
     * 完成时间
     */
    private String FinishDate;
    /**
     * Creator, LastEditor and LastUpdateTime carry no description; like the rest they are plain
     * strings with no format enforced.
     */
    private String Creator;

    private String LastEditor;

    private String LastUpdateTime;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        // Field and parameter differ only in case, so this assignment needs no this qualifier;
        // renaming the parameter to Id would turn it into a self-assignment and leave the field
        // unchanged.
        Id = id;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public void setProjectName(String projectName) {
        ProjectName = projectName;
    }

    public String getContractName() {
        return ContractName;
    }

    public void setContractName(String contractName) {
        ContractName = contractName;
    }

    public String getContractType() {
        return ContractType;
    }

    public void setContractType(String contractType) {
        ContractType = contractType;
    }

    public String getBidType() {
        return BidType;
    }

    public void setBidType(String bidType) {
        BidType = bidType;
    }

    /**
     * The price is text, so any arithmetic or comparison needs parsing by the caller, and a null
     * or non-numeric value passes through untouched.
     */
    public String getContractPrice() {
        return ContractPrice;
    }

    public void setContractPrice(String contractPrice) {
        ContractPrice = contractPrice;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public String getBidResultName() {
        return BidResultName;
    }

    public void setBidResultName(String bidResultName) {
        BidResultName = bidResultName;
    }

    /**
     * Returns the stored time text without parsing, so ordering or comparing times must happen
     * after the caller converts them.
     */
    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    /**
     * This accessor keeps the underscore of Project_Id, unlike the other id accessors such as
     * getContractTypeId or getUnitId.
     */
    public String getProject_Id() {
        return Project_Id;
    }

    public void setProject_Id(String project_Id) {
        Project_Id = project_Id;
    }

    public String getContractTypeId() {
        return ContractTypeId;
    }

    public void setContractTypeId(String contractTypeId) {
        ContractTypeId = contractTypeId;
    }

    public String getUnitId() {
        return UnitId;
    }

    public void setUnitId(String unitId) {
        UnitId = unitId;
    }

    public String getAuditorId() {
        return AuditorId;
    }

    public void setAuditorId(String auditorId) {
        AuditorId = auditorId;
    }

    public String getAuditResult() {
        return AuditResult;
    }

    public void setAuditResult(String auditResult) {
        AuditResult = auditResult;
    }

    public String getAuditTime() {
        return AuditTime;
    }

    public void setAuditTime(String auditTime) {
        AuditTime = auditTime;
    }

    public String getAuditReason() {
        return AuditReason;
    }

    public void setAuditReason(String auditReason) {
        AuditReason = auditReason;
    }

    public String getCondition() {
        return Condition;
    }

    public void setCondition(String condition) {
        Condition = condition;
    }

    public String getContacts() {
        return Contacts;
    }

    public void setContacts(String contacts) {
        Contacts = contacts;
    }

    public String getContactsId() {
        return ContactsId;
    }

    public void setContactsId(String contactsId) {
        ContactsId = contactsId;
    }

    /**
     * Returns the raw flag string; nothing here maps YES/NO to a boolean, so null or any other
     * text comes back as it was set.
     */
    public String getHaveFlag() {
        return HaveFlag;
    }

    public void setHaveFlag(String haveFlag) {
        HaveFlag = haveFlag;
    }

    public String getDealFlag() {
        return DealFlag;
    }

    public void setDealFlag(String dealFlag) {
        DealFlag = dealFlag;
    }

    public String getDealCompanyId() {
        return DealCompanyId;
    }

    public void setDealCompanyId(String dealCompanyId) {
        DealCompanyId = dealCompanyId;
    }

    public String getSituation() {
        return Situation;
    }

    public void setSituation(String situation) {
        Situation = situation;
    }

    /**
     * FileId and FeedbackFileId are independent strings; setting one never changes the other.
     */
    public String getFileId() {
        return FileId;
    }

    public void setFileId(String fileId) {
        FileId = fileId;
    }

    public String getFeedbackFileId() {
        return FeedbackFileId;
    }

    public void setFeedbackFileId(String feedbackFileId) {
        FeedbackFileId = feedbackFileId;
    }

    public String getStatusFlag() {
        return StatusFlag;
    }

    public void setStatusFlag(String statusFlag) {
        StatusFlag = statusFlag;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getOrgCode() {
        return OrgCode;
    }

    public void setOrgCode(String orgCode) {
        OrgCode = orgCode;
    }

    /**
     * ProcessType and StatusFlag are separate strings, and no setter keeps them in step with each
     * other.
     */
    public String getProcessType() {
        return ProcessType;
    }

    public void setProcessType(String processType) {
        ProcessType = processType;
    }

    public String getFeedbackDate() {
        return FeedbackDate;
    }

    public void setFeedbackDate(String feedbackDate) {
        FeedbackDate = feedbackDate;
    }

    /**
     * BidResult is stored apart from BidResultName; setting one does not update the other, so
     * callers that change a result must set both.
     */
    public String getBidResult() {
        return BidResult;
    }

    public void setBidResult(String bidResult) {
        BidResult = bidResult;
    }

    public String getFinishDate() {
        return FinishDate;
    }

    public void setFinishDate(String finishDate) {
        FinishDate = finishDate;
    }

    public String getCreator() {
        return Creator;
    }

    public void setCreator(String creator) {
        Creator = creator;
    }

    public String getLastEditor() {
        return LastEditor;
    }

    public void setLastEditor(String lastEditor) {
        LastEditor = lastEditor;
    }

    /**
     * Like the other times, LastUpdateTime is plain text and is never refreshed by any setter in
     * this class.
     */
    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        LastUpdateTime = lastUpdateTime;
    }
}
