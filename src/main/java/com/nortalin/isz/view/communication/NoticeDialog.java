/*
 * A MaterialDialog builder that shows a notice in a custom layout inflated once in the
 * constructor; build fills the header, title and HTML-rendered content and wires the detail button
 * before building the dialog.
 */
package com.nortalin.isz.view.communication;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nortalin.isz.R;

import pj.mobile.app.weim.entity.NoticeDetail;

public class NoticeDialog extends MaterialDialog.Builder {

    private Context context;
    private TextView txtHeader;
    private TextView txtTitle;
    private TextView txtContent;
    private Button btnDetail;

    private NoticeAction action;

    public NoticeDialog(@NonNull Context context) {
        super(context);
        this.context=context;
        init();
    }

    private void init(){

        View view= LayoutInflater.from(this.context).inflate(R.layout.dialog_office_inform,null);

        this.txtHeader=view.findViewById(R.id.header);
        this.txtTitle=view.findViewById(R.id.title);
        this.txtContent=view.findViewById(R.id.content);
        this.btnDetail=view.findViewById(R.id.btn_detail);

        // false keeps the custom view from being wrapped in a scroll view.
        customView(view,false);
    }
    public MaterialDialog build(NoticeDetail noticeDetail){

        this.txtHeader.setText("你收到了一条通知");
        this.txtTitle.setText(noticeDetail.getNotice_title());
        this.txtContent.setText(Html.fromHtml(noticeDetail.getNotice_content()));

        // action is read at click time, so setAction may be called after build; with no action set
        // the button does nothing.
        this.btnDetail.setOnClickListener(v->{
            if(action!=null) this.action.noticeDetail(noticeDetail.getId());
        });


        return super.build();
    }

    public void setAction(NoticeAction action){
        this.action=action;
    }

    public interface NoticeAction{
        void noticeDetail(String newsId);
    }
}
