/*
 * Holds one menu entry: an int resource id, a display name, a target Class and an optional click
 * listener. All are set once in a constructor and read through getters, so an entry cannot change
 * after it is created.
 */
package com.zenrania.educationapp.model;

import android.view.View;

public class Main
{
	private int resource;
	private String name;
	private View.OnClickListener onClickListener;
	private Class<?> cls;
	
	public Main(int resource, String name, Class<?> cls)
	{
		this(resource, name, cls, null);
	}
	
	public Main(int resource, String name, Class<?> cls, final View.OnClickListener onClickListener)
	{
		this.resource = resource;
		this.name = name;
		this.cls = cls;
		this.onClickListener = onClickListener;
	}
	
	public int getResource()
	{
		return resource;
	}
	
	public String getName()
	{
		return name;
	}
	
	public Class<?> getCls()
	{
		return cls;
	}
	
	public View.OnClickListener getOnClickListener()
	{
		return onClickListener;
	}
}
