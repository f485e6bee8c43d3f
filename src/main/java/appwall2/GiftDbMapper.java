/*
 * Turns a GiftEntity into an update of a single counter column in the gift table, chosen by the
 * type string given to the constructor. The row is matched by its package name.
 */
package appwall2;

import utils.DbUpdater;

import android.content.ContentValues;

import com.prisario.appwall.GiftEntity;

public class GiftDbMapper implements DbUpdater<GiftEntity> {

	private String type;

	public GiftDbMapper(String type) {
		this.type = type;
	}

	@Override
	public String getTableName() {
		return "gift";
	}

	@Override
	public void putValues(ContentValues values, GiftEntity giftEntity) {
		// For example, type "banner" writes only b_count. Any type not listed here leaves values
		// empty.
		if ("rate".equals(type)) {
			values.put("r_count", giftEntity.getRateCount());
		} else if ("list".equals(type)) {
			values.put("l_count", giftEntity.getListCount());
		} else if ("popdialog".equals(type)) {
			values.put("d_count", giftEntity.getDialogCount());
		}else if ("sidebar".equals(type)) {
			values.put("s_count", giftEntity.getSidebarCount());
		}else if ("interstitial".equals(type)) {
			values.put("i_count", giftEntity.getInterstitialCount());
		}else if ("banner".equals(type)) {
			values.put("b_count", giftEntity.getBannerCount());
		}
	}

	@Override
	public String getWhereClause(GiftEntity giftEntity) {
		// The single placeholder is filled by the one argument from getWhereArgs.
		return "package = ?";
	}

	@Override
	public String[] getWhereArgs(GiftEntity giftEntity) {
		return new String[] { giftEntity.getPackageName() };
	}

}
