/*
 * Replies to GET or POST with a one-column, one-row dataset written through the Torrivel output
 * stream, so another servlet can request this URL and read the status code.
 */
package com.norrotia.servlet;

import com.torrivel.TorrivelDataColumn;
import com.torrivel.TorrivelDataRow;
import com.torrivel.TorrivelDataSet;
import com.torrivel.http.TorrivelConnection;
import com.torrivel.http.HttpTorrivelResponse;
import com.torrivel.io.TorrivelOutputStream;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers with a one-row dataset so that callers can verify the filter is reachable.
 */
public class FilterChecker extends HttpServlet 
{

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{
		TorrivelConnection gc = null;
		HttpTorrivelResponse res = null;
		TorrivelOutputStream gos = null;
		
		// The response is taken from the TorrivelConnection set as a request attribute; without
		// that attribute, the container's response object is cast directly, so it must be an
		// HttpTorrivelResponse.
		gc = (TorrivelConnection)request.getAttribute("TorrivelConnection");
		if (gc != null) {
			res = gc.getHttpTorrivelResponse();
		} else { 
			res = (HttpTorrivelResponse)response;
		}
		gos = res.getTorrivelOutputStream();
		try{
			TorrivelDataSet dataSet = new TorrivelDataSet(); 	
			// The dataset is passed to fragment before its column and row are added; then the
			// column id is defined and row 0 gets the value i.
			gos.fragment(dataSet);						
			dataSet.addDataColumn(new TorrivelDataColumn("id", 1, 6));
			TorrivelDataRow dataRow = dataSet.newDataRow();
			dataRow.setString(0, "i");
			dataSet.addDataRow(dataRow);
			gos.write(dataSet);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// The stream is closed whether or not writing failed, and exceptions are only printed,
			// so the caller still gets whatever status the container sends.
			if(gos!=null){
				gos.close();
			}
			if(gc!=null){
				gc = null;
			}
		}
    }

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{
        doGet(request, response);
	}
	
}
