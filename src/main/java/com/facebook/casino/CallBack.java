/*
 * Abstract login callback that is handed a Session on success and holds an integer id, which
 * defaults to -1.
 */
package com.facebook.casino;

import com.facebook.Session;

public abstract class CallBack {
	public int cid  = -1;
	public abstract void loginOK(Session session);
	public CallBack(){}
	public CallBack(int cid){
		this.cid = cid;
	}
}
