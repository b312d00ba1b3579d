/*
 * Holds one question's four option strings and a list of option lists, set once in the constructor
 * and exposed through getters.
 */
package com.zenrania.educationapp;

import java.util.ArrayList;

public class multi_choice {
	
	private String opt1,opt2,opt3,opt4;
	ArrayList<ArrayList> opts_array=new ArrayList<ArrayList>();
	
	public multi_choice( String opt1, String opt2,
			String opt3, String opt4, ArrayList<ArrayList> opts_array) {
		super();
		this.opt1 = opt1;
		this.opt2 = opt2;
		this.opt3 = opt3;
		this.opt4 = opt4;
		this.opts_array = opts_array;
	}
	
	
	
	/**
	 * Returns the first option, opt1.
	 */
	public String getOpt() {
		return opt1;
	}



	public String getOpt2() {
		return opt2;
	}



	public String getOpt3() {
		return opt3;
	}



	public String getOpt4() {
		return opt4;
	}



	public ArrayList<ArrayList> getOpts_array() {
		return opts_array;
	}



	
	

	
	
}
