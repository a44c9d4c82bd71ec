/*
 * Binds the generic cache to the MyBanShi model, stored in table T_MyBanShi.
 */
package com.tordatec.db.dao.impl;

import android.content.Context;

import com.tordatec.db.model.MyBanShi;

public class MyBanShiDaoImpl extends BaseDaoImpl<MyBanShi> {
	public MyBanShiDaoImpl(Context context) {
		super(context, MyBanShi.class);
	}
}
