package com.telnenor.mobile.csdk.umupdate.b;

public class c extends u.upd.d {

    @Override
    public void a(u.upd.e info, u.upd.d.a callback) {
        super.a(info, callback);
    }
}
