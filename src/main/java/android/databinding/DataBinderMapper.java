/*
 * Maps layout resources to the data-binding classes that wrap them, and maps binding property ids
 * back to their names. A caller can read the tag string on a layout's root view, turn it into a
 * layout resource id with getLayoutId, and then hand that id with the view to getDataBinder.
 * getDataBinder picks the matching binding class and calls its static bind method.
 * convertBrIdToString is a separate lookup from a numeric property id to its name, backed by a
 * lazily loaded array in a nested holder class. The mapper holds no mutable instance state, so the
 * lookups can be called in any order.
 */
package android.databinding;

import android.view.View;

import com.nortalin.isz.R;

import pj.mobile.app.wewe.ActivityBaiduMapDetailinding;
import pj.mobile.app.wewe.ActivityBaiduMapNewBinding;
import pj.mobile.app.wewe.ActivityFeedbackBinding;
import pj.mobile.app.wewe.ActivityNewFunctionBinding;
import pj.mobile.app.wewe.ActivityWebViewBinding;
import pj.mobile.app.wewe.Activity_Application_DetailBinding;
import pj.mobile.app.wewe.Activity_Attachment_DownloadBinding;
import pj.mobile.app.wewe.Activity_Bidding_DetailBinding;
import pj.mobile.app.wewe.Activity_Bidding_ListBinding;
import pj.mobile.app.wewe.Activity_ChannelAllBinding;
import pj.mobile.app.wewe.Activity_ChannelDetailBinding;
import pj.mobile.app.wewe.Activity_EmergencyBinding;
import pj.mobile.app.wewe.Activity_Emergency_IncidentBinding;
import pj.mobile.app.wewe.Activity_HandleBinding;
import pj.mobile.app.wewe.Activity_Incident_DetailAdapterBinding;
import pj.mobile.app.wewe.Activity_Leaderboard_DetailBinding;
import pj.mobile.app.wewe.Activity_Meeting_DetailBinding;
import pj.mobile.app.wewe.Activity_Meeting_ListBinding;
import pj.mobile.app.wewe.Activity_Meeting_MaterialBinding;
import pj.mobile.app.wewe.Activity_Meeting_SubjectBinding;
import pj.mobile.app.wewe.Activity_MomentCreateBinding;
import pj.mobile.app.wewe.Activity_NewsAdapterBinding;
import pj.mobile.app.wewe.Activity_NewsBinding;
import pj.mobile.app.wewe.Activity_NewsCommentBinding;
import pj.mobile.app.wewe.Activity_News_DetailBinding;
import pj.mobile.app.wewe.Activity_Operator_SelectBinding;
import pj.mobile.app.wewe.Activity_QrCodeBinding;
import pj.mobile.app.wewe.Activity_ReportBinding;
import pj.mobile.app.wewe.Activity_Report_ListBinding;
import pj.mobile.app.wewe.Activity_Reset_PasswordBinding;
import pj.mobile.app.wewe.Activity_Sub_ChannelsBinding;
import pj.mobile.app.wewe.Activity_VideoBinding;
import pj.mobile.app.wewe.Activity_VideoWebViewBinding;
import pj.mobile.app.wewe.Activity_Video_PlayBinding;
import pj.mobile.app.wewe.AllVideoAdapterBinding;
import pj.mobile.app.wewe.BiddingListAdapterBinding;
import pj.mobile.app.wewe.DialogUpdateBinding;
import pj.mobile.app.wewe.DialogViewVersionProgressBinding;
import pj.mobile.app.wewe.Dialog_Choose_ListBinding;
import pj.mobile.app.wewe.Dialog_Choose_List_IncidentBinding;
import pj.mobile.app.wewe.Dialog_CodeShareBinding;
import pj.mobile.app.wewe.FragmentNewsBinding;
import pj.mobile.app.wewe.Fragment_All_IncidentBinding;
import pj.mobile.app.wewe.Fragment_All_VideoBinding;
import pj.mobile.app.wewe.Fragment_ApplicationAdapterBinding;
import pj.mobile.app.wewe.Fragment_ApplicationBinding;
import pj.mobile.app.wewe.Fragment_History_VideoBinding;
import pj.mobile.app.wewe.Fragment_Home_ChannelsBinding;
import pj.mobile.app.wewe.Fragment_Meeting_SubjectBinding;
import pj.mobile.app.wewe.Fragment_MomentBinding;
import pj.mobile.app.wewe.Fragment_Todo_IncidentBinding;
import pj.mobile.app.wewe.HistoryVideoAdapterBinding;
import pj.mobile.app.wewe.IncidentActivityBinding;
import pj.mobile.app.wewe.IncidentAdapterBinding;
import pj.mobile.app.wewe.IncidentHeaderAdapterBinding;
import pj.mobile.app.wewe.IncidentPhotoAdapterBinding;
import pj.mobile.app.wewe.Incident_Detail_Adapter_HeadBinding;
import pj.mobile.app.wewe.ItemMenuBinding;
import pj.mobile.app.wewe.ListitemApplicationHistoryBinding;
import pj.mobile.app.wewe.ListitemChannelAllBinding;
import pj.mobile.app.wewe.ListitemChannelTitleBinding;
import pj.mobile.app.wewe.ListitemFeedbackBinding;
import pj.mobile.app.wewe.ListitemFeedbackReplyBinding;
import pj.mobile.app.wewe.ListitemLeaderboardAttachmentBinding;
import pj.mobile.app.wewe.ListitemLeaderboardHeaderBinding;
import pj.mobile.app.wewe.ListitemMeetingBinding;
import pj.mobile.app.wewe.ListitemMeetingDetailBinding;
import pj.mobile.app.wewe.ListitemMeetingDetailHeaderBinding;
import pj.mobile.app.wewe.ListitemMeetingMaterialAttachmentBinding;
import pj.mobile.app.wewe.ListitemMeetingMaterialBinding;
import pj.mobile.app.wewe.ListitemMeetingMaterialHeaderBinding;
import pj.mobile.app.wewe.ListitemMeetingMaterialPhotoBinding;
import pj.mobile.app.wewe.ListitemMeetingSubjectBinding;
import pj.mobile.app.wewe.ListitemMeetingSubjectHeaderBinding;
import pj.mobile.app.wewe.ListitemMomentsBinding;
import pj.mobile.app.wewe.ListitemPhotoincidentBinding;
import pj.mobile.app.wewe.ListitemReportBinding;
import pj.mobile.app.wewe.ListitemSubscribeBinding;
import pj.mobile.app.wewe.ListitemTopSubscribeBinding;
import pj.mobile.app.wewe.Listitem_Dialog_ChooseBinding;
import pj.mobile.app.wewe.Listitem_Dialog_Meeting_SubjectBinding;
import pj.mobile.app.wewe.MapSearchAdapterBinding;
import pj.mobile.app.wewe.MomentCommentBinding;
import pj.mobile.app.wewe.MomentsPhotoAdapterBinding;
import pj.mobile.app.wewe.MomentsPhotoAdapterBlankBinding;
import pj.mobile.app.wewe.NewsDetailAdapterBinding;
import pj.mobile.app.wewe.PhotoIncidentCreateActivityBinding;
import pj.mobile.app.wewe.PhotoIncidentDetailActivityBinding;
import pj.mobile.app.wewe.PhotoIncidentListActivityBinding;
import pj.mobile.app.wewe.PhotoIncidentPhotoAdapterBinding;
import pj.mobile.app.wewe.PhotoIncidentPhotoAdapterBlankBinding;
import pj.mobile.app.wewe.View_Application_DetailBinding;
import pj.mobile.app.wewe.View_Application_HistoryBinding;
import pj.mobile.app.wewe.databinding.DialogChooseImageBinding;
import pj.mobile.app.wewe.databinding.ListitemAppMenuAddBinding;
import pj.mobile.app.wewe.databinding.ListitemAppMenuBinding;
import pj.mobile.app.wewe.databinding.ListitemBannerBinding;
import pj.mobile.app.wewe.databinding.ListitemBannerPagerBinding;
import pj.mobile.app.wewe.databinding.ListitemEmergencyMenuBinding;
import pj.mobile.app.wewe.databinding.ListitemMomentsPhotosAddBinding;
import pj.mobile.app.wewe.databinding.ListitemMomentsPhotosBinding;
import pj.mobile.app.wewe.databinding.ListitemNewsDetailCommentBinding;
import pj.mobile.app.wewe.databinding.ListitemNewsFilterListBinding;
import pj.mobile.app.wewe.databinding.ListitemRadioBinding;
import pj.mobile.app.wewe.databinding.ListitemScreenBinding;
import pj.mobile.app.wewe.databinding.ListitemSlideApplicationBinding;
import pj.mobile.app.wewe.databinding.ListitemSlideNewsBinding;
import pj.mobile.app.wewe.databinding.ListitemSlidePagerApplicationBinding;
import pj.mobile.app.wewe.databinding.ListitemSlidePagerBinding;
import pj.mobile.app.wewe.databinding.ListitemSubscribedChannelsBinding;
import pj.mobile.app.wewe.databinding.ListitemVideoFilterListBinding;
import pj.mobile.app.wewe.databinding.ListitemVideoTypeBinding;

/**
 * Package-private, so only code in the same package can create or call it. Every method here is a
 * pure lookup: results depend only on the arguments and on fixed tables in the code. Repeated
 * calls with the same input give the same layout id or property name, and getDataBinder makes a
 * new bind call each time.
 */
class DataBinderMapper {
  /**
   * Package-visible constant holding the minimum platform API level, 16, as a compile-time int.
   * Being static and final, any use of it elsewhere is folded in as the literal value.
   */
  final static int TARGET_MIN_SDK = 16;

  /**
   * Stateless constructor. The class has no instance fields, so separate instances behave the same
   * and one instance can be shared.
   */
  public DataBinderMapper() {
  }

  /**
   * Returns the binding object for a single-root layout. Each recognised layoutId selects exactly
   * one binding class. That class's static bind(view, bindingComponent) creates the binding over
   * the already inflated view and gets the component passed through unchanged. An id that matches
   * no case yields null, so callers must check for null before using the result. The view is
   * expected to be the root inflated from that same layout; this method does not check that.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // The case labels are R.layout fields, and Java only allows compile-time constants as case
    // labels. Two layouts resolving to the same id would be duplicate labels and stop compilation,
    // so every layout here has a distinct id. Cases are listed by layout name, but the order has
    // no effect on which case runs.
    switch(layoutId) {
        // Example: a layoutId equal to R.layout.activity_application_detail runs this case and
        // returns whatever Activity_Application_DetailBinding.bind builds over the given view.
        // Every other case follows the same one-line pattern with its own binding class.
        case R.layout.activity_application_detail:
          return Activity_Application_DetailBinding.bind(view, bindingComponent);
        case R.layout.activity_attachment_download:
          return Activity_Attachment_DownloadBinding.bind(view, bindingComponent);
        case R.layout.activity_baidu_map_detail:
          return ActivityBaiduMapDetailinding.bind(view, bindingComponent);
        case R.layout.activity_baidumap_new:
          return ActivityBaiduMapNewBinding.bind(view, bindingComponent);
        case R.layout.activity_bidding_detail:
          return Activity_Bidding_DetailBinding.bind(view, bindingComponent);
        case R.layout.activity_bidding_list:
          return Activity_Bidding_ListBinding.bind(view, bindingComponent);
        case R.layout.activity_channel_all:
          return Activity_ChannelAllBinding.bind(view, bindingComponent);
        case R.layout.activity_channel_detaill:
          return Activity_ChannelDetailBinding.bind(view, bindingComponent);
        case R.layout.activity_emergency:
          return Activity_EmergencyBinding.bind(view, bindingComponent);
        case R.layout.activity_emergency_incident:
          return Activity_Emergency_IncidentBinding.bind(view, bindingComponent);
        case R.layout.activity_feekback:
          return ActivityFeedbackBinding.bind(view, bindingComponent);
        case R.layout.activity_handle:
          return Activity_HandleBinding.bind(view, bindingComponent);
        // The pairing comes from this switch, not from names: the layout activity_incident is
        // bound by IncidentActivityBinding, whose name puts the words in a different order. When
        // renaming a layout or a binding class, update the case here rather than relying on a
        // naming pattern.
        case R.layout.activity_incident:
          return IncidentActivityBinding.bind(view, bindingComponent);
        case R.layout.activity_leaderboard_detail:
          return Activity_Leaderboard_DetailBinding.bind(view, bindingComponent);
        case R.layout.activity_meeting_detail:
          return Activity_Meeting_DetailBinding.bind(view, bindingComponent);
        case R.layout.activity_meeting_list:
          return Activity_Meeting_ListBinding.bind(view, bindingComponent);
        case R.layout.activity_meeting_material:
          return Activity_Meeting_MaterialBinding.bind(view, bindingComponent);
        case R.layout.activity_meeting_subject:
          return Activity_Meeting_SubjectBinding.bind(view, bindingComponent);
        case R.layout.activity_moments_create:
          return Activity_MomentCreateBinding.bind(view, bindingComponent);
        case R.layout.activity_newfunction:
          return ActivityNewFunctionBinding.bind(view, bindingComponent);
        case R.layout.activity_news:
          return Activity_NewsBinding.bind(view, bindingComponent);
        case R.layout.activity_news_comment:
          return Activity_NewsCommentBinding.bind(view, bindingComponent);
        case R.layout.activity_news_detail:
          return Activity_News_DetailBinding.bind(view, bindingComponent);
        case R.layout.activity_operator_select:
          return Activity_Operator_SelectBinding.bind(view, bindingComponent);
        // The three photo-incident screens each have their own layout id and their own binding
        // class. The create, detail and list layouts are not interchangeable even though their
        // bindings share a name stem.
        case R.layout.activity_photo_incident_create:
          return PhotoIncidentCreateActivityBinding.bind(view, bindingComponent);
        case R.layout.activity_photo_incident_detail:
          return PhotoIncidentDetailActivityBinding.bind(view, bindingComponent);
        case R.layout.activity_photo_incident_list:
          return PhotoIncidentListActivityBinding.bind(view, bindingComponent);
        case R.layout.activity_qrcode:
          return Activity_QrCodeBinding.bind(view, bindingComponent);
        case R.layout.activity_report:
          return Activity_ReportBinding.bind(view, bindingComponent);
        case R.layout.activity_report_list:
          return Activity_Report_ListBinding.bind(view, bindingComponent);
        case R.layout.activity_reset_password:
          return Activity_Reset_PasswordBinding.bind(view, bindingComponent);
        case R.layout.activity_sub_channels:
          return Activity_Sub_ChannelsBinding.bind(view, bindingComponent);
        case R.layout.activity_video:
          return Activity_VideoBinding.bind(view, bindingComponent);
        case R.layout.activity_video_play:
          return Activity_Video_PlayBinding.bind(view, bindingComponent);
        case R.layout.activity_video_webview:
          return Activity_VideoWebViewBinding.bind(view, bindingComponent);
        case R.layout.activity_web_view:
          return ActivityWebViewBinding.bind(view, bindingComponent);
        // DialogChooseImageBinding comes from the nested databinding package, while most bindings
        // above come from the parent package. The import list, not this switch, decides which
        // class a simple name refers to. Moving a binding between the two packages therefore means
        // changing its import.
        case R.layout.dialog_choose_image:
          return DialogChooseImageBinding.bind(view, bindingComponent);
        case R.layout.dialog_choose_list:
          return Dialog_Choose_ListBinding.bind(view, bindingComponent);
        case R.layout.dialog_choose_list_incident:
          return Dialog_Choose_List_IncidentBinding.bind(view, bindingComponent);
        case R.layout.dialog_codeshare:
          return Dialog_CodeShareBinding.bind(view, bindingComponent);
        case R.layout.dialog_update:
          return DialogUpdateBinding.bind(view, bindingComponent);
        case R.layout.dialog_view_version_progress:
          return DialogViewVersionProgressBinding.bind(view, bindingComponent);
        case R.layout.fragment_all_incident:
          return Fragment_All_IncidentBinding.bind(view, bindingComponent);
        case R.layout.fragment_all_video:
          return Fragment_All_VideoBinding.bind(view, bindingComponent);
        case R.layout.fragment_application:
          return Fragment_ApplicationBinding.bind(view, bindingComponent);
        case R.layout.fragment_history_video:
          return Fragment_History_VideoBinding.bind(view, bindingComponent);
        case R.layout.fragment_home_channels:
          return Fragment_Home_ChannelsBinding.bind(view, bindingComponent);
        case R.layout.fragment_meeting_subject:
          return Fragment_Meeting_SubjectBinding.bind(view, bindingComponent);
        case R.layout.fragment_moments:
          return Fragment_MomentBinding.bind(view, bindingComponent);
        case R.layout.fragment_news:
          return FragmentNewsBinding.bind(view, bindingComponent);
        case R.layout.fragment_todo_incident:
          return Fragment_Todo_IncidentBinding.bind(view, bindingComponent);
        case R.layout.item_menu:
          return ItemMenuBinding.bind(view, bindingComponent);
        // Layouts with the list_item_ prefix are bound by classes named after adapters, such as
        // AllVideoAdapterBinding here. The layout name and the binding name need not share any
        // words.
        case R.layout.list_item_all_video:
          return AllVideoAdapterBinding.bind(view, bindingComponent);
        case R.layout.list_item_bidding_list_adapter:
          return BiddingListAdapterBinding.bind(view, bindingComponent);
        case R.layout.list_item_history_video:
          return HistoryVideoAdapterBinding.bind(view, bindingComponent);
        case R.layout.listitem_activity_news:
          return Activity_NewsAdapterBinding.bind(view, bindingComponent);
        case R.layout.listitem_app_menu:
          return ListitemAppMenuBinding.bind(view, bindingComponent);
        case R.layout.listitem_app_menu_add:
          return ListitemAppMenuAddBinding.bind(view, bindingComponent);
        // listitem_application is bound by Fragment_ApplicationAdapterBinding, while
        // fragment_application earlier uses Fragment_ApplicationBinding. The two layouts have
        // separate ids and separate bindings even though their class names look alike.
        case R.layout.listitem_application:
          return Fragment_ApplicationAdapterBinding.bind(view, bindingComponent);
        case R.layout.listitem_application_history:
          return ListitemApplicationHistoryBinding.bind(view, bindingComponent);
        case R.layout.listitem_banner:
          return ListitemBannerBinding.bind(view, bindingComponent);
        case R.layout.listitem_banner_pager:
          return ListitemBannerPagerBinding.bind(view, bindingComponent);
        case R.layout.listitem_channel_all:
          return ListitemChannelAllBinding.bind(view, bindingComponent);
        case R.layout.listitem_channel_title:
          return ListitemChannelTitleBinding.bind(view, bindingComponent);
        case R.layout.listitem_dialog_choose:
          return Listitem_Dialog_ChooseBinding.bind(view, bindingComponent);
        case R.layout.listitem_dialog_meeting_subject:
          return Listitem_Dialog_Meeting_SubjectBinding.bind(view, bindingComponent);
        case R.layout.listitem_emergency_menu:
          return ListitemEmergencyMenuBinding.bind(view, bindingComponent);
        case R.layout.listitem_feedback:
          return ListitemFeedbackBinding.bind(view, bindingComponent);
        case R.layout.listitem_feedback_reply:
          return ListitemFeedbackReplyBinding.bind(view, bindingComponent);
        // Four incident list-item layouts are handled in a row from here, and each maps to a
        // different binding class. Passing the id of one with a view inflated from another would
        // hand bind a view tree it was not written for.
        case R.layout.listitem_incident:
          return IncidentAdapterBinding.bind(view, bindingComponent);
        case R.layout.listitem_incident_detail:
          return Activity_Incident_DetailAdapterBinding.bind(view, bindingComponent);
        case R.layout.listitem_incident_detail_head:
          return Incident_Detail_Adapter_HeadBinding.bind(view, bindingComponent);
        case R.layout.listitem_incident_header:
          return IncidentHeaderAdapterBinding.bind(view, bindingComponent);
        case R.layout.listitem_incident_photo:
          return IncidentPhotoAdapterBinding.bind(view, bindingComponent);
        case R.layout.listitem_leaderboard_attachment:
          return ListitemLeaderboardAttachmentBinding.bind(view, bindingComponent);
        case R.layout.listitem_leaderboard_header:
          return ListitemLeaderboardHeaderBinding.bind(view, bindingComponent);
        case R.layout.listitem_map_search:
          return MapSearchAdapterBinding.bind(view, bindingComponent);
        case R.layout.listitem_meeting_detail_header:
          return ListitemMeetingDetailHeaderBinding.bind(view, bindingComponent);
        case R.layout.listitem_meeting_detail_list:
          return ListitemMeetingDetailBinding.bind(view, bindingComponent);
        case R.layout.listitem_meeting_list:
          return ListitemMeetingBinding.bind(view, bindingComponent);
        case R.layout.listitem_meeting_material_attachment:
          return ListitemMeetingMaterialAttachmentBinding.bind(view, bindingComponent);
        case R.layout.listitem_meeting_material_header:
          return ListitemMeetingMaterialHeaderBinding.bind(view, bindingComponent);
        case R.layout.listitem_meeting_material_list:
          return ListitemMeetingMaterialBinding.bind(view, bindingComponent);
        case R.layout.listitem_meeting_material_photo:
          return ListitemMeetingMaterialPhotoBinding.bind(view, bindingComponent);
        case R.layout.listitem_meeting_subject_header:
          return ListitemMeetingSubjectHeaderBinding.bind(view, bindingComponent);
        case R.layout.listitem_meeting_subject_list:
          return ListitemMeetingSubjectBinding.bind(view, bindingComponent);
        case R.layout.listitem_moments:
          return ListitemMomentsBinding.bind(view, bindingComponent);
        case R.layout.listitem_moments_comment:
          return MomentCommentBinding.bind(view, bindingComponent);
        // listitem_moments_photo and listitem_moments_photo_blank are separate layouts with
        // separate binding classes. A list can therefore mix both row kinds, each bound by its own
        // class.
        case R.layout.listitem_moments_photo:
          return MomentsPhotoAdapterBinding.bind(view, bindingComponent);
        case R.layout.listitem_moments_photo_blank:
          return MomentsPhotoAdapterBlankBinding.bind(view, bindingComponent);
        case R.layout.listitem_moments_photos:
          return ListitemMomentsPhotosBinding.bind(view, bindingComponent);
        case R.layout.listitem_moments_photos_add:
          return ListitemMomentsPhotosAddBinding.bind(view, bindingComponent);
        case R.layout.listitem_news_detail_comment:
          return ListitemNewsDetailCommentBinding.bind(view, bindingComponent);
        case R.layout.listitem_news_detail_header:
          return NewsDetailAdapterBinding.bind(view, bindingComponent);
        case R.layout.listitem_news_filter_list:
          return ListitemNewsFilterListBinding.bind(view, bindingComponent);
        case R.layout.listitem_photo_incident_photo:
          return PhotoIncidentPhotoAdapterBinding.bind(view, bindingComponent);
        case R.layout.listitem_photo_incident_photo_blank:
          return PhotoIncidentPhotoAdapterBlankBinding.bind(view, bindingComponent);
        case R.layout.listitem_photoincident_list:
          return ListitemPhotoincidentBinding.bind(view, bindingComponent);
        case R.layout.listitem_radio:
          return ListitemRadioBinding.bind(view, bindingComponent);
        case R.layout.listitem_report_list:
          return ListitemReportBinding.bind(view, bindingComponent);
        case R.layout.listitem_screen:
          return ListitemScreenBinding.bind(view, bindingComponent);
        case R.layout.listitem_slide_application:
          return ListitemSlideApplicationBinding.bind(view, bindingComponent);
        case R.layout.listitem_slide_news:
          return ListitemSlideNewsBinding.bind(view, bindingComponent);
        case R.layout.listitem_slide_pager:
          return ListitemSlidePagerBinding.bind(view, bindingComponent);
        case R.layout.listitem_slide_pager_application:
          return ListitemSlidePagerApplicationBinding.bind(view, bindingComponent);
        case R.layout.listitem_subscribe:
          return ListitemSubscribeBinding.bind(view, bindingComponent);
        case R.layout.listitem_subscribed_channels:
          return ListitemSubscribedChannelsBinding.bind(view, bindingComponent);
        case R.layout.listitem_top_subscribe:
          return ListitemTopSubscribeBinding.bind(view, bindingComponent);
        case R.layout.listitem_video_filter_list:
          return ListitemVideoFilterListBinding.bind(view, bindingComponent);
        case R.layout.listitem_video_type:
          return ListitemVideoTypeBinding.bind(view, bindingComponent);
        // The last of the recognised single-root layouts. Any layout added to the app that needs
        // binding must get its own case like this one; otherwise it falls through to the null
        // below.
        case R.layout.view_application_detail:
          return View_Application_DetailBinding.bind(view, bindingComponent);
        case R.layout.view_application_history:
          return View_Application_HistoryBinding.bind(view, bindingComponent);
    }
    // Reached for any layoutId not listed above, including 0. The 0 is what getLayoutId returns
    // for an unknown or null tag, so an unrecognised tag ends here as null.
    return null;
  }

  /**
   * Overload for layouts inflated into several root views rather than one. It returns null for
   * every layoutId, so none of the layouts in this class can be bound through an array of roots.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Both arguments are ignored, so passing a null array or an empty array also just gives null.
    return null;
  }

  /**
   * Turns a root-view tag string into its layout resource id, or 0 when the tag is null or
   * unknown. Android resource ids are never 0, so a caller can treat 0 as "no match". Recognised
   * tags all have the form "layout/<layout name>_0". Example: "layout/activity_news_0" returns
   * R.layout.activity_news. A tag with another suffix, such as "layout/activity_news_1", has no
   * equal string below and returns 0.
   */
  int getLayoutId(String tag) {
    // Guards the call to hashCode below, which would throw a NullPointerException on a null tag. A
    // view with no tag thus maps to 0 instead of crashing.
    if (tag == null) {
      // Same sentinel as the not-found return at the end, so callers cannot tell a null tag from
      // an unknown one. They only learn that no binding applies.
      return 0;
    }
    // String.hashCode is fixed by the Java specification, so the same tag text always gives the
    // same int on every device and run. That stability is what lets the case labels below be fixed
    // literals.
    final int code = tag.hashCode();
    // Switching on the int hash sends control straight to one case rather than comparing the tag
    // with every known string in turn. Only the strings in the selected case are then compared in
    // full. The labels are listed in ascending order, but the switch works the same in any order.
    // No two labels may be equal, or the code will not compile.
    switch(code) {
      // Each case follows the same three steps: match the hash, confirm with equals, then return
      // the layout id or break. A new layout tag needs its hash as a new label. If two tags ever
      // share a hash, both equals checks must go inside one case.
      case -2142153666: {
        // Different strings can share a hash code, so a matching hash alone does not prove a
        // match. The full equals comparison makes sure only the exact tag text returns this layout
        // id.
        if(tag.equals("layout/activity_baidumap_new_0")) {
          return R.layout.activity_baidumap_new;
        }
        // The break leaves the switch when the hash matched but the text did not. Control then
        // reaches the final return of 0 instead of falling into the next case's checks.
        break;
      }
      case -2138564216: {
        if(tag.equals("layout/activity_feekback_0")) {
          return R.layout.activity_feekback;
        }
        break;
      }
      case -2128276342: {
        if(tag.equals("layout/listitem_feedback_reply_0")) {
          return R.layout.listitem_feedback_reply;
        }
        break;
      }
      // activity_emergency here and activity_emergency_incident further down have tags that share
      // a prefix. Their hashes land on unrelated labels, and equals compares the whole string, so
      // neither tag can return the other's id.
      case -2064352873: {
        if(tag.equals("layout/activity_emergency_0")) {
          return R.layout.activity_emergency;
        }
        break;
      }
      case -2057306516: {
        if(tag.equals("layout/dialog_update_0")) {
          return R.layout.dialog_update;
        }
        break;
      }
      case -2010326575: {
        if(tag.equals("layout/activity_meeting_detail_0")) {
          return R.layout.activity_meeting_detail;
        }
        break;
      }
      case -1996459002: {
        if(tag.equals("layout/listitem_banner_0")) {
          return R.layout.listitem_banner;
        }
        break;
      }
      case -1991235962: {
        if(tag.equals("layout/listitem_incident_detail_0")) {
          return R.layout.listitem_incident_detail;
        }
        break;
      }
      case -1921422805: {
        if(tag.equals("layout/activity_channel_all_0")) {
          return R.layout.activity_channel_all;
        }
        break;
      }
      case -1919231441: {
        if(tag.equals("layout/listitem_meeting_subject_list_0")) {
          return R.layout.listitem_meeting_subject_list;
        }
        break;
      }
      case -1876944053: {
        if(tag.equals("layout/fragment_all_incident_0")) {
          return R.layout.fragment_all_incident;
        }
        break;
      }
      case -1800867899: {
        if(tag.equals("layout/activity_channel_detaill_0")) {
          return R.layout.activity_channel_detaill;
        }
        break;
      }
      case -1651662771: {
        if(tag.equals("layout/listitem_channel_all_0")) {
          return R.layout.listitem_channel_all;
        }
        break;
      }
      case -1597661653: {
        if(tag.equals("layout/activity_sub_channels_0")) {
          return R.layout.activity_sub_channels;
        }
        break;
      }
      case -1567061796: {
        if(tag.equals("layout/activity_application_detail_0")) {
          return R.layout.activity_application_detail;
        }
        break;
      }
      case -1551611569: {
        if(tag.equals("layout/activity_leaderboard_detail_0")) {
          return R.layout.activity_leaderboard_detail;
        }
        break;
      }
      case -1515856681: {
        if(tag.equals("layout/activity_photo_incident_detail_0")) {
          return R.layout.activity_photo_incident_detail;
        }
        break;
      }
      case -1484872553: {
        if(tag.equals("layout/item_menu_0")) {
          return R.layout.item_menu;
        }
        break;
      }
      case -1440896810: {
        if(tag.equals("layout/listitem_dialog_choose_0")) {
          return R.layout.listitem_dialog_choose;
        }
        break;
      }
      case -1417414393: {
        if(tag.equals("layout/activity_reset_password_0")) {
          return R.layout.activity_reset_password;
        }
        break;
      }
      case -1400044560: {
        if(tag.equals("layout/listitem_meeting_detail_list_0")) {
          return R.layout.listitem_meeting_detail_list;
        }
        break;
      }
      case -1373730655: {
        if(tag.equals("layout/listitem_photo_incident_photo_blank_0")) {
          return R.layout.listitem_photo_incident_photo_blank;
        }
        break;
      }
      case -1361707653: {
        if(tag.equals("layout/listitem_moments_comment_0")) {
          return R.layout.listitem_moments_comment;
        }
        break;
      }
      case -1359558689: {
        if(tag.equals("layout/listitem_feedback_0")) {
          return R.layout.listitem_feedback;
        }
        break;
      }
      case -1353466299: {
        if(tag.equals("layout/listitem_news_detail_comment_0")) {
          return R.layout.listitem_news_detail_comment;
        }
        break;
      }
      case -1347166798: {
        if(tag.equals("layout/listitem_subscribe_0")) {
          return R.layout.listitem_subscribe;
        }
        break;
      }
      case -1214059664: {
        if(tag.equals("layout/activity_report_0")) {
          return R.layout.activity_report;
        }
        break;
      }
      case -1183660559: {
        if(tag.equals("layout/list_item_history_video_0")) {
          return R.layout.list_item_history_video;
        }
        break;
      }
      case -1170588492: {
        if(tag.equals("layout/activity_baidu_map_detail_0")) {
          return R.layout.activity_baidu_map_detail;
        }
        break;
      }
      case -1157663797: {
        if(tag.equals("layout/listitem_dialog_meeting_subject_0")) {
          return R.layout.listitem_dialog_meeting_subject;
        }
        break;
      }
      case -1133878523: {
        if(tag.equals("layout/dialog_choose_list_0")) {
          return R.layout.dialog_choose_list;
        }
        break;
      }
      case -961365212: {
        if(tag.equals("layout/fragment_all_video_0")) {
          return R.layout.fragment_all_video;
        }
        break;
      }
      case -953142866: {
        if(tag.equals("layout/fragment_news_0")) {
          return R.layout.fragment_news;
        }
        break;
      }
      case -911675625: {
        if(tag.equals("layout/listitem_app_menu_0")) {
          return R.layout.listitem_app_menu;
        }
        break;
      }
      // "layout/listitem_moments_photos_0" and "layout/listitem_moments_photo_0" differ by one
      // letter, yet they sit under different labels. Each returns its own layout. The exact equals
      // test is what keeps such near-identical tags apart.
      case -854309017: {
        if(tag.equals("layout/listitem_moments_photos_0")) {
          return R.layout.listitem_moments_photos;
        }
        break;
      }
      case -845081335: {
        if(tag.equals("layout/listitem_meeting_material_header_0")) {
          return R.layout.listitem_meeting_material_header;
        }
        break;
      }
      case -833598359: {
        if(tag.equals("layout/listitem_news_detail_header_0")) {
          return R.layout.listitem_news_detail_header;
        }
        break;
      }
      case -784951452: {
        if(tag.equals("layout/activity_handle_0")) {
          return R.layout.activity_handle;
        }
        break;
      }
      case -762127308: {
        if(tag.equals("layout/activity_video_play_0")) {
          return R.layout.activity_video_play;
        }
        break;
      }
      case -740170046: {
        if(tag.equals("layout/activity_photo_incident_create_0")) {
          return R.layout.activity_photo_incident_create;
        }
        break;
      }
      case -598015362: {
        if(tag.equals("layout/activity_newfunction_0")) {
          return R.layout.activity_newfunction;
        }
        break;
      }
      case -586579464: {
        if(tag.equals("layout/listitem_meeting_material_photo_0")) {
          return R.layout.listitem_meeting_material_photo;
        }
        break;
      }
      case -578961971: {
        if(tag.equals("layout/dialog_view_version_progress_0")) {
          return R.layout.dialog_view_version_progress;
        }
        break;
      }
      case -552245946: {
        if(tag.equals("layout/listitem_screen_0")) {
          return R.layout.listitem_screen;
        }
        break;
      }
      case -544181207: {
        if(tag.equals("layout/listitem_leaderboard_header_0")) {
          return R.layout.listitem_leaderboard_header;
        }
        break;
      }
      case -524194045: {
        if(tag.equals("layout/activity_news_detail_0")) {
          return R.layout.activity_news_detail;
        }
        break;
      }
      case -507575431: {
        if(tag.equals("layout/listitem_app_menu_add_0")) {
          return R.layout.listitem_app_menu_add;
        }
        break;
      }
      case -416134625: {
        if(tag.equals("layout/listitem_incident_photo_0")) {
          return R.layout.listitem_incident_photo;
        }
        break;
      }
      case -409491046: {
        if(tag.equals("layout/listitem_meeting_material_list_0")) {
          return R.layout.listitem_meeting_material_list;
        }
        break;
      }
      case -381867190: {
        if(tag.equals("layout/activity_qrcode_0")) {
          return R.layout.activity_qrcode;
        }
        break;
      }
      case -358125827: {
        if(tag.equals("layout/listitem_subscribed_channels_0")) {
          return R.layout.listitem_subscribed_channels;
        }
        break;
      }
      case -355647237: {
        if(tag.equals("layout/listitem_incident_detail_head_0")) {
          return R.layout.listitem_incident_detail_head;
        }
        break;
      }
      case -336123505: {
        if(tag.equals("layout/activity_report_list_0")) {
          return R.layout.activity_report_list;
        }
        break;
      }
      case -283992790: {
        if(tag.equals("layout/activity_attachment_download_0")) {
          return R.layout.activity_attachment_download;
        }
        break;
      }
      case -256874146: {
        if(tag.equals("layout/activity_bidding_list_0")) {
          return R.layout.activity_bidding_list;
        }
        break;
      }
      case -227481699: {
        if(tag.equals("layout/listitem_slide_pager_0")) {
          return R.layout.listitem_slide_pager;
        }
        break;
      }
      case -198960197: {
        if(tag.equals("layout/listitem_slide_news_0")) {
          return R.layout.listitem_slide_news;
        }
        break;
      }
      case -130864520: {
        if(tag.equals("layout/listitem_application_0")) {
          return R.layout.listitem_application;
        }
        break;
      }
      case -126793599: {
        if(tag.equals("layout/activity_video_0")) {
          return R.layout.activity_video;
        }
        break;
      }
      case -66363471: {
        if(tag.equals("layout/listitem_report_list_0")) {
          return R.layout.listitem_report_list;
        }
        break;
      }
      case -23133716: {
        if(tag.equals("layout/listitem_incident_0")) {
          return R.layout.listitem_incident;
        }
        break;
      }
      case -16301435: {
        if(tag.equals("layout/listitem_map_search_0")) {
          return R.layout.listitem_map_search;
        }
        break;
      }
      case -6654882: {
        if(tag.equals("layout/listitem_meeting_subject_header_0")) {
          return R.layout.listitem_meeting_subject_header;
        }
        break;
      }
      case -5546077: {
        if(tag.equals("layout/listitem_radio_0")) {
          return R.layout.listitem_radio;
        }
        break;
      }
      // Labels go from negative to positive here because hashCode returns a signed int. Tags hash
      // anywhere in the full int range, and a negative label is as valid as a positive one.
      case 25366481: {
        if(tag.equals("layout/dialog_codeshare_0")) {
          return R.layout.dialog_codeshare;
        }
        break;
      }
      case 41091502: {
        if(tag.equals("layout/activity_meeting_subject_0")) {
          return R.layout.activity_meeting_subject;
        }
        break;
      }
      case 72072355: {
        if(tag.equals("layout/listitem_moments_photo_blank_0")) {
          return R.layout.listitem_moments_photo_blank;
        }
        break;
      }
      case 143741378: {
        if(tag.equals("layout/listitem_incident_header_0")) {
          return R.layout.listitem_incident_header;
        }
        break;
      }
      case 251273971: {
        if(tag.equals("layout/list_item_bidding_list_adapter_0")) {
          return R.layout.list_item_bidding_list_adapter;
        }
        break;
      }
      case 258552392: {
        if(tag.equals("layout/listitem_top_subscribe_0")) {
          return R.layout.listitem_top_subscribe;
        }
        break;
      }
      case 335443258: {
        if(tag.equals("layout/fragment_moments_0")) {
          return R.layout.fragment_moments;
        }
        break;
      }
      case 338015177: {
        if(tag.equals("layout/listitem_moments_photos_add_0")) {
          return R.layout.listitem_moments_photos_add;
        }
        break;
      }
      case 392991931: {
        if(tag.equals("layout/activity_video_webview_0")) {
          return R.layout.activity_video_webview;
        }
        break;
      }
      case 456498191: {
        if(tag.equals("layout/activity_news_0")) {
          return R.layout.activity_news;
        }
        break;
      }
      case 465370099: {
        if(tag.equals("layout/listitem_news_filter_list_0")) {
          return R.layout.listitem_news_filter_list;
        }
        break;
      }
      case 518721471: {
        if(tag.equals("layout/listitem_leaderboard_attachment_0")) {
          return R.layout.listitem_leaderboard_attachment;
        }
        break;
      }
      case 557264439: {
        if(tag.equals("layout/fragment_home_channels_0")) {
          return R.layout.fragment_home_channels;
        }
        break;
      }
      case 560997547: {
        if(tag.equals("layout/listitem_activity_news_0")) {
          return R.layout.listitem_activity_news;
        }
        break;
      }
      case 583991983: {
        if(tag.equals("layout/fragment_meeting_subject_0")) {
          return R.layout.fragment_meeting_subject;
        }
        break;
      }
      case 610866686: {
        if(tag.equals("layout/list_item_all_video_0")) {
          return R.layout.list_item_all_video;
        }
        break;
      }
      case 645490711: {
        if(tag.equals("layout/fragment_history_video_0")) {
          return R.layout.fragment_history_video;
        }
        break;
      }
      case 687003428: {
        if(tag.equals("layout/activity_photo_incident_list_0")) {
          return R.layout.activity_photo_incident_list;
        }
        break;
      }
      case 697109804: {
        if(tag.equals("layout/activity_web_view_0")) {
          return R.layout.activity_web_view;
        }
        break;
      }
      case 715731423: {
        if(tag.equals("layout/listitem_meeting_detail_header_0")) {
          return R.layout.listitem_meeting_detail_header;
        }
        break;
      }
      case 727469298: {
        if(tag.equals("layout/fragment_todo_incident_0")) {
          return R.layout.fragment_todo_incident;
        }
        break;
      }
      case 847149843: {
        if(tag.equals("layout/listitem_photoincident_list_0")) {
          return R.layout.listitem_photoincident_list;
        }
        break;
      }
      case 865818812: {
        if(tag.equals("layout/listitem_meeting_list_0")) {
          return R.layout.listitem_meeting_list;
        }
        break;
      }
      case 897545304: {
        if(tag.equals("layout/listitem_video_type_0")) {
          return R.layout.listitem_video_type;
        }
        break;
      }
      case 939473622: {
        if(tag.equals("layout/dialog_choose_image_0")) {
          return R.layout.dialog_choose_image;
        }
        break;
      }
      case 944301825: {
        if(tag.equals("layout/view_application_history_0")) {
          return R.layout.view_application_history;
        }
        break;
      }
      case 1043255818: {
        if(tag.equals("layout/listitem_banner_pager_0")) {
          return R.layout.listitem_banner_pager;
        }
        break;
      }
      case 1093192350: {
        if(tag.equals("layout/activity_meeting_list_0")) {
          return R.layout.activity_meeting_list;
        }
        break;
      }
      case 1121820119: {
        if(tag.equals("layout/fragment_application_0")) {
          return R.layout.fragment_application;
        }
        break;
      }
      case 1127535337: {
        if(tag.equals("layout/listitem_video_filter_list_0")) {
          return R.layout.listitem_video_filter_list;
        }
        break;
      }
      case 1140952700: {
        if(tag.equals("layout/activity_emergency_incident_0")) {
          return R.layout.activity_emergency_incident;
        }
        break;
      }
      case 1207810858: {
        if(tag.equals("layout/listitem_slide_application_0")) {
          return R.layout.listitem_slide_application;
        }
        break;
      }
      case 1358673853: {
        if(tag.equals("layout/activity_operator_select_0")) {
          return R.layout.activity_operator_select;
        }
        break;
      }
      case 1407920943: {
        if(tag.equals("layout/activity_news_comment_0")) {
          return R.layout.activity_news_comment;
        }
        break;
      }
      case 1456482542: {
        if(tag.equals("layout/listitem_slide_pager_application_0")) {
          return R.layout.listitem_slide_pager_application;
        }
        break;
      }
      case 1487733095: {
        if(tag.equals("layout/activity_meeting_material_0")) {
          return R.layout.activity_meeting_material;
        }
        break;
      }
      case 1494619268: {
        if(tag.equals("layout/listitem_channel_title_0")) {
          return R.layout.listitem_channel_title;
        }
        break;
      }
      case 1575269582: {
        if(tag.equals("layout/activity_incident_0")) {
          return R.layout.activity_incident;
        }
        break;
      }
      case 1610629279: {
        if(tag.equals("layout/listitem_meeting_material_attachment_0")) {
          return R.layout.listitem_meeting_material_attachment;
        }
        break;
      }
      case 1619884635: {
        if(tag.equals("layout/listitem_moments_0")) {
          return R.layout.listitem_moments;
        }
        break;
      }
      case 1702997636: {
        if(tag.equals("layout/activity_moments_create_0")) {
          return R.layout.activity_moments_create;
        }
        break;
      }
      case 1712267398: {
        if(tag.equals("layout/view_application_detail_0")) {
          return R.layout.view_application_detail;
        }
        break;
      }
      case 1770093965: {
        if(tag.equals("layout/listitem_application_history_0")) {
          return R.layout.listitem_application_history;
        }
        break;
      }
      case 1873830094: {
        if(tag.equals("layout/dialog_choose_list_incident_0")) {
          return R.layout.dialog_choose_list_incident;
        }
        break;
      }
      case 1950861457: {
        if(tag.equals("layout/activity_bidding_detail_0")) {
          return R.layout.activity_bidding_detail;
        }
        break;
      }
      case 2050650958: {
        if(tag.equals("layout/listitem_moments_photo_0")) {
          return R.layout.listitem_moments_photo;
        }
        break;
      }
      case 2099090892: {
        if(tag.equals("layout/listitem_photo_incident_photo_0")) {
          return R.layout.listitem_photo_incident_photo;
        }
        break;
      }
      // The last known tag; like every case above, it returns an R.layout constant whose name
      // matches the text between "layout/" and "_0".
      case 2105348839: {
        if(tag.equals("layout/listitem_emergency_menu_0")) {
          return R.layout.listitem_emergency_menu;
        }
        break;
      }
    }
    // Reached when no label matched the hash, or a label matched but its equals check failed.
    // Returning 0 instead of throwing means an unknown tag only leads to a null binding from
    // getDataBinder.
    return 0;
  }

  /**
   * Maps a numeric binding property id to its property name, using the id directly as an index
   * into the sorted key array. Example: id 0 returns "_all", id 7 returns "commentNum" and id 30
   * returns "vm". The array holds 31 names, so 31 and above, like any negative id, returns null.
   */
  String convertBrIdToString(int id) {
    // Both bounds are needed. A negative id or one at or past the array length would throw
    // ArrayIndexOutOfBoundsException, and returning null instead lets callers probe any int.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        // Null here means "no such property id", not a property whose name is empty.
        return null;
    }
    // Reading sKeys here is the first use of InnerBrLookup, which makes the JVM initialise that
    // class and build the array at this point rather than when the mapper is created.
    return InnerBrLookup.sKeys[id];
  }

    /**
     * Holder class that defers building the name array until convertBrIdToString first needs it.
     * The JVM runs a class's static initialiser once, on first active use, and makes that
     * initialisation thread-safe, so concurrent first calls see one fully built array.
     */
    private static class InnerBrLookup {
        /**
         * The position of each name in this array is its numeric id, so the order must not change
         * independently of those ids. Inserting a name shifts every later id by one. The names are
         * in ascending character order, which puts "_all" at index 0 because the underscore sorts
         * before lowercase letters. A new name must go in its sorted place, with the later ids
         * updated to match.
         */
        static String[] sKeys = new String[]{
            "_all"
            ,"action"
            ,"btnSaveEnable"
            ,"btnSubmitEnable"
            ,"channel"
            ,"click"
            ,"comment"
            ,"commentNum"
            ,"confirmPwd"
            ,"confirmPwdEmpty"
            ,"content"
            ,"desc"
            ,"edit"
            ,"entity"
            ,"hasNewMsg"
            ,"httpUrl"
            ,"name"
            ,"newPwd"
            ,"newPwdEmpty"
            ,"oldPwd"
            ,"oldPwdEmpty"
            ,"online"
            ,"photo"
            ,"presenter"
            ,"progress"
            ,"report"
            ,"subscribed"
            ,"time"
            ,"title"
            ,"unread"
            ,"vm"};
    }
}
