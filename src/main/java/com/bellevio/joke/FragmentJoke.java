/*
 * Shows a paged list of text items fetched from a remote API, appending each page to one list that
 * a SimpleAdapter binds to title and text rows. Setup runs initView, then initListener, then the
 * first GetData, and the list's bottom listener calls GetData for each further page. currentPage
 * moves forward when a request is built and back when it fails. onDestroyView resets the page, the
 * list and bInit so a rebuilt view starts again from page one.
 */
package com.bellevio.joke;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import cn.trinea.android.common.view.DropDownListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.show.api.ShowApiRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 文字
 */
public class FragmentJoke extends Fragment {

    private DropDownListView lsv;
    /**
     * Backing rows for simpleAdapter; each map holds "title" and "text" keys matching the
     * adapter's from-array, and each new page is appended after the earlier ones.
     */
    private List<Map<String, Object>> lst;
    private SimpleAdapter simpleAdapter;
    private AsyncHttpResponseHandler resHandler;
    /**
     * Page number the next GetData call sends; GetData post-increments it, so after the first
     * request it is 2.
     */
    private int currentPage = 1;
    /**
     * False until the first successful page has attached the adapter to lsv; it decides between
     * setAdapter and notifyDataSetChanged.
     */
    private boolean bInit = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.joke_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: lsv must be found before initListener registers on it, and resHandler
        // must exist before GetData hands it to the request.
        initView();
        initListener();
        GetData();
    }

    private void initView() {
        lst = new ArrayList<>();
        lsv = (DropDownListView) getView().findViewById(R.id.joke_txt_list);
        // Binds the same list object held in lst, so rows added later show after
        // notifyDataSetChanged; the adapter is not set on lsv until the first page arrives.
        simpleAdapter = new SimpleAdapter(getActivity(), lst, R.layout.list_item
                , new String[]{"title", "text"}, new int[]{R.id.item_title, R.id.item_text});
    }

    private void initListener() {
        resHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                // Undoes the increment done in GetData so the next bottom load asks for the same
                // page: a request sent for page 3 left currentPage at 4, and this puts it back to
                // 3.
                currentPage--;
                lsv.onBottomComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONTokener jst = new JSONTokener(new String(responseBody, "utf-8"));
                    JSONObject jso = (JSONObject) jst.nextValue();
                    // Only a result code of 0 is read as data; any other code adds nothing to the
                    // list.
                    if (jso.getInt("showapi_res_code") == 0) {
                        JSONArray arr = jso.getJSONObject("showapi_res_body").getJSONArray("contentlist");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject o =(JSONObject) arr.get(i);
                            String title = o.getString("title");
                            // The text gets a leading indent of two wide spaces, and below, each
                            // paragraph boundary tag pair becomes a newline.
                            String text = "　　" + o.getString("text");

                            Map<String, Object> map = new HashMap<>();
                            map.put("title", title.trim());
                            map.put("text", text.replace("</p><p>", "\n"));
                            lst.add(map);
                        }
                        // The first page attaches the adapter; later pages only notify it and end
                        // the list's bottom and drop-down loading states.
                        if (!bInit) {
                            lsv.setAdapter(simpleAdapter);
                            bInit = true;
                        } else {
                            simpleAdapter.notifyDataSetChanged();
                            lsv.onBottomComplete();
                            lsv.onDropDownComplete();
                        }
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        lsv.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the next page; its rows are appended in onSuccess.
                GetData();
            }
        });

    }


    void GetData() {
        // Posts asynchronously with resHandler as the callback; page is sent as the current value
        // and then incremented, and each page asks for up to 20 items.
        new ShowApiRequest("http://route.showapi.com/341-1", "YOUR_APP_ID", "YOUR_APP_SECRET")
                .setResponseHandler(resHandler)
                .addTextPara("time", "2015-07-10")
                .addTextPara("page", String.valueOf(currentPage++))
                .addTextPara("maxResult", "20")
                .post();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view gets a new lsv and adapter in onActivityCreated, so this reset makes it
        // reload from page one and attach its adapter again.
        bInit = false;
        currentPage = 1;
        lst.clear();
    }
}
