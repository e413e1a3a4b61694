/*
 * Shows a paged list of image entries, each built from a title and image URL returned by a remote
 * API and shown through a PicAdapter. Tapping an entry opens GifShowView with that entry's URL.
 * Setup runs initView, then initListener, then GetData, and the bottom listener requests each
 * further page. currentPage moves forward per request and back on failure, and onDestroyView
 * clears the list and the paging state.
 */
package com.bellevio.joke;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.trinea.android.common.view.DropDownListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.show.api.ShowApiRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FragmentPic extends Fragment implements AdapterView.OnItemClickListener {

    private DropDownListView lsv;
    /**
     * Entries are appended page by page; the same list object is handed to PicAdapter, so later
     * additions show after notifyDataSetChanged.
     */
    private List<ImageAndText> lst;
    private AsyncHttpResponseHandler resHandler;
    private PicAdapter picAdapter;
    private int currentPage = 1;
    private boolean bInit = false;
    public static byte[] imageByte;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pic_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initListener();
        GetData();
    }

    private void initView() {
        lst = new ArrayList<>();
        lsv = (DropDownListView) getView().findViewById(R.id.pic_txt_list);
        // The fragment itself handles item taps in onItemClick.
        lsv.setOnItemClickListener(this);
    }

    private void initListener() {
        resHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                // Rolls back the increment made in GetData: a failed request for page 2 had moved
                // currentPage to 3, and this returns it to 2 for the next try.
                currentPage--;
                lsv.onBottomComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {

                    JSONTokener jst = new JSONTokener(new String(responseBody, "utf-8"));
                    JSONObject jso = (JSONObject) jst.nextValue();

                    // Nonzero result codes leave the list untouched.
                    if (jso.getInt("showapi_res_code") == 0) {
                        JSONArray arr = jso.getJSONObject("showapi_res_body").getJSONArray("contentlist");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject o = (JSONObject) arr.get(i);
                            String title = o.getString("title");
                            String img = o.getString("img");
                            // The constructor takes the image URL first, then the title.
                            ImageAndText imageAndText = new ImageAndText(img, title);
                            lst.add(imageAndText);
                        }
                        // PicAdapter is created only on the first successful page, taking the list
                        // and lsv; picAdapter stays null until then, and later pages reuse it.
                        if (!bInit) {
                            picAdapter = new PicAdapter(getActivity(), lst, lsv);
                            lsv.setAdapter(picAdapter);
                            bInit = true;
                        } else {
                            picAdapter.notifyDataSetChanged();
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
                GetData();
            }
        });
    }


    void GetData() {
        // Same request shape as the text list, but with a different endpoint and only 5 items per
        // page.
        new ShowApiRequest("http://route.showapi.com/341-2", "YOUR_APP_ID", "YOUR_APP_SECRET")
                .setResponseHandler(resHandler)
                .addTextPara("time", "2015-07-10")
                .addTextPara("page", String.valueOf(currentPage++))
                .addTextPara("maxResult", "5")
                .post();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so a rebuilt view starts from page one and creates a fresh adapter on its first
        // page.
        bInit = false;
        currentPage = 1;
        lst.clear();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), GifShowView.class);
        // Reads the row's view holder from the row's tag, then the image view's own tag.
        PicAdapter.ViewHolder holder = (PicAdapter.ViewHolder) view.getTag();
        Object url = holder.img.getTag();
        // Only a String tag is passed on as the url extra; with any other tag the tap does
        // nothing.
        if(url instanceof String){
            intent.putExtra("url", (String)url);
            startActivity(intent);
        }
    }
}
