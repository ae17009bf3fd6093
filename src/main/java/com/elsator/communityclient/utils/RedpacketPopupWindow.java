/*
 * Bottom-sheet chooser of red packets over parent. setDatas builds one single-choice row per
 * packet in list order and checks the rows whose hongbao_id matches selectedId. A tap reports the
 * row's position to the listener and dismisses the popup, so the caller maps that position back
 * into the same list it passed to setDatas. The caller sets the listener, then data, then calls
 * RedpacketPopupWindowShow.
 */
package com.elsator.communityclient.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elsator.communityclient.R;
import com.elsator.communityclient.model.HongbaoInfos;

import java.util.ArrayList;
import java.util.List;

/**
 * Red packet chooser shown at the bottom over parent: one row per packet by use_lable, the one
 * with the selected id checked; a tap on a row reports its position and closes the popup.
 */
public class RedpacketPopupWindow extends PopupWindow {
    private Activity activity;
    private View parent;
    private String selectedId;
    private ListView listView;
    private onListviewClieck listener;

    public RedpacketPopupWindow(Activity activity, View parent, String selectedId) {
        // The final true makes the popup focusable, so the back key and touches outside can close
        // it.
        super(LayoutInflater.from(activity).inflate(R.layout.popup_redpacket, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.parent = parent;
        this.selectedId = selectedId;
        // A background drawable is set so that outside touches dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        listView = (ListView) getContentView().findViewById(R.id.redpacket_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The listener is called without a null check, so setMonListviewClieck must run
                // before the first tap.
                listener.onClieck(position);
                dismiss();
            }
        });
    }

    public void setDatas(List<HongbaoInfos> datas) {
        List<String> labels = new ArrayList<>();
        // Labels keep the order of datas, so a row position equals the packet's index.
        for (HongbaoInfos info : datas) {
            labels.add(info.use_lable);
        }
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, labels));
        // With no match nothing is checked; each match is checked.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).hongbao_id.equals(selectedId)) {
                listView.setItemChecked(i, true);
            }
        }
    }

    public void setMonListviewClieck(onListviewClieck listener) {
        this.listener = listener;
    }

    public void RedpacketPopupWindowShow() {
        // parent must already be attached to a window when this is called.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public interface onListviewClieck {
        void onClieck(int postion);
    }
}
