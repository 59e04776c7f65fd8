/*
 * Contract that turns a request entity or a string into an HTTP body and reads an HTTP response
 * into a DataInteract.
 */
package com.braneza.android.util;

import com.braneza.android.base.BaseRequestEntity;

import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;

public interface DataInteract {

	StringEntity write(BaseRequestEntity dpr) throws Exception;
	StringEntity write(String data) throws Exception;

	DataInteract read(HttpResponse hr) throws Exception;
}
