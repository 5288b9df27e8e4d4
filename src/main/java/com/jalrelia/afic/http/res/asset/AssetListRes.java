/*
 * Response holding selectable asset rows; each row implements SingleDialog.OnItem, so the rows
 * list can be handed to that dialog directly and is labelled by name.
 */
package com.jalrelia.afic.http.res.asset;

import com.jalrelia.afic.widget.SingleDialog;

import java.util.List;

/**
 * 说明: 固定资产入库单列表
 */
public class AssetListRes {

    public final transient String _URL = "/v0/s/asset/in/chose";

    public List<AssetChoseBean> rows;

    public static class AssetChoseBean implements SingleDialog.OnItem {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * The dialog text is the name itself, so a null name gives a null label.
         */
        @Override
        public CharSequence getItemValue() {
            return name;
        }
    }
}
