package com.belleTec.unity;

/**
 * 监听接口回调
 * */
public interface SFunnyListener {
    // 回调方法，与业务有关,这里根据业务修改自己所需要
	public void ResultsCallback(String result);
}
