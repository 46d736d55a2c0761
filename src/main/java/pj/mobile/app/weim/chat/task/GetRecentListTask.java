/*
 * Loads the stored recent contacts on a background thread and drops any whose peer is not known
 * locally. A "chat" entry needs a directory record and a "groupchat" entry needs a stored group;
 * entries of any other type are kept. The listener hears onGetRecentListPre before the load, then
 * onGetRecentListSuccess with the filtered list, or onGetRecentListFailed when loading threw.
 * AsyncTask runs these callbacks on the main thread.
 */
package pj.mobile.app.weim.chat.task;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizGroup;
import pj.mobile.app.weim.greendao.entity.BizRecentContacts;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.greendao.helper.GroupDaoHelper;
import pj.mobile.app.weim.greendao.helper.RecentContactDaoHelper;
import pj.mobile.app.weim.tools.Utils;

public class GetRecentListTask extends AsyncTask<Void, Void, List<BizRecentContacts>> {

    private OnGetRecentListListener updateListener;

    public GetRecentListTask(OnGetRecentListListener onGetRecentListListener){
        this.updateListener = onGetRecentListListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        updateListener.onGetRecentListPre();
    }

    @Override
    protected List<BizRecentContacts> doInBackground(Void... params) {
        return getRecentList();
    }

    @Override
    protected void onPostExecute(List<BizRecentContacts> contactsList){
        Utils.addLog("Fragment_Communication.GetRecentList， contact list size is "+(contactsList == null ? 0 : contactsList.size()), "获取本地最近联系人列表");
        if(contactsList == null || contactsList.size() < 0){
            updateListener.onGetRecentListFailed();
        }else {
            updateListener.onGetRecentListSuccess(contactsList);
        }
    }

    private List<BizRecentContacts> getRecentList(){
        List<BizRecentContacts> temp;
        try {
            List<BizRecentContacts> contactsList = RecentContactDaoHelper.getInstance().findAll();
            temp = new ArrayList<>();
            // Removals go to this copy while the original list is iterated, which avoids a
            // ConcurrentModificationException.
            temp.addAll(contactsList);
            for (BizRecentContacts contacts : contactsList) {
                if (Utils.getNotNullString(contacts.getType()).equals("chat")) {
                    BizEnterpriseDirectory person = EnterpriseDirectoryDaoHelper.getInstance().findById(contacts.getWithJID());
                    if (person == null) {
                        temp.remove(contacts);
                    }
                } else if (Utils.getNotNullString(contacts.getType()).equals("groupchat")) {
                    BizGroup group = GroupDaoHelper.getInstance().findGroupById(contacts.getWithJID());
                    if (group == null) {
                        temp.remove(contacts);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            temp = null;
        }
        return temp;
    }

    public interface OnGetRecentListListener {
        void onGetRecentListPre();
        void onGetRecentListSuccess(List<BizRecentContacts> contactsList);
        void onGetRecentListFailed();
    }
}
