/*
 * Binds the generic cache to My_Message rows in table T_My_Message; the push receiver inserts into
 * it.
 */
package com.tordatec.db.dao.impl;

import android.content.Context;

import com.tordatec.db.model.My_Message;

public class My_MessageDaoImpl extends BaseDaoImpl<My_Message> {
	public My_MessageDaoImpl(Context context) {
		super(context, My_Message.class);
	}
}
