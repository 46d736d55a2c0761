package standin.rest;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * The bidding API (:6008/api/): the list of bidding notices in the envelope {code, message, body};
 * and the notice page that the detail screen opens (http://bidding-portal.example/proj/bidding.html?id=).
 */
class ZtbApi {

    private final StandInData data;

    ZtbApi(StandInData data) {
        this.data = data;
    }

    void register(Map<String, RestStandIn.Route> routes) {
        routes.put("Bid/GetBidList", this::bids);
    }

    void registerPages(Map<String, RestStandIn.Route> routes) {
        routes.put("proj/bidding.html", this::bidPage);
    }

    /** Bid/GetBidList?PageSize&PageNo: latest first. */
    private void bids(RestStandIn.Call call) throws IOException {
        List<JsonObject> bids = Records.objects(data.table("bids"));
        bids.sort((left, right) -> Records.text(right, "CreateTime").compareTo(Records.text(left, "CreateTime")));
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", 0);
        envelope.addProperty("message", "");
        envelope.add("body", Records.page(bids, call.param("PageNo"), call.param("PageSize")));
        call.sendJson(envelope.toString());
    }

    /** bidding.html?id: one notice as a page. */
    private void bidPage(RestStandIn.Call call) throws IOException {
        JsonObject bid = data.find("bids", "Id", call.param("id"));
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        if (bid == null) {
            page.append("招投标信息不存在");
        } else {
            page.append("<h3>").append(Records.text(bid, "ProjectName")).append("</h3><table>");
            String[][] rows = {{"合同名称", "ContractName"}, {"合同类型", "ContractType"}, {"招标方式", "BidType"},
                    {"合同价", "ContractPrice"}, {"单位", "UnitName"}, {"结果", "BidResultName"}, {"发布时间", "CreateTime"}, {"情况", "Situation"}};
            for (String[] row : rows) {
                page.append("<tr><td>").append(row[0]).append("</td><td>").append(Records.text(bid, row[1])).append("</td></tr>");
            }
            page.append("</table>");
        }
        page.append("</body></html>");
        call.send(bid == null ? 404 : 200, "text/html; charset=utf-8", page.toString().getBytes(StandardCharsets.UTF_8));
    }
}
