/*
 * Contract for turning a network response of type K into a list of T. It also provides the DB
 * handler and the pre-return handler, and setOnNetResult receives the list with a flag saying
 * whether it came from the server.
 */
package com.syrinor.bbcloud.controller;

import com.syrinor.bbcloud.dao.NetToDBHandler;
import com.syrinor.bbcloud.net.ReqeustBeforeReturnHandler;

import java.util.List;

/**
 * 数据处理
 */
public interface DataGeneratorHelper<T ,K>{
	public NetToDBHandler getNet2DbHandler();
	public ReqeustBeforeReturnHandler getReturnHandler();
	public List<T> parseResponse(K response);
	public boolean setOnNetResult(List<T> files, boolean isServerData);
}
