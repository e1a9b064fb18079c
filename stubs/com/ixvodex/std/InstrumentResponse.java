/*
 * Stand-in for the maker's instrument reply (com.ixvodex.std): whether it is an error, and its text.
 */
package com.ixvodex.std;

public class InstrumentResponse
{
	private boolean	m_isError;
	private String	m_response;

	public InstrumentResponse(boolean isError, String response)
	{
		m_isError = isError;
		m_response = response;
	}

	public boolean isError()
	{
		return m_isError;
	}

	public String getResponse()
	{
		return m_response;
	}
}
