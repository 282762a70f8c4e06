/*
 * Holds one standard's record: an id, the standard name, a subject name, a subject code and a
 * Gujarati subject name, with getters and setters for each field and a toString that shows only
 * the id and the standard.
 */
package com.ixrivio.education;

public class Standard {
	
	/**
	 * Only setId assigns this; the four-argument constructor leaves it 0.
	 */
	int id;
	String stand_std;
	String stand_sub;//storing subject names
	String sub_code;//storing subject codes
	String sub_guj;//storing gujarati subject names
	
	//constructors
	public Standard(){
		
	}
	public Standard(String stand_std,String stand_sub,String sub_code,String sub_guj)
	{
		this.stand_std=stand_std;
		this.stand_sub=stand_sub;
		this.sub_code=sub_code;
		this.sub_guj=sub_guj;
	}
	
	public String getSub_guj() {
		return sub_guj;
	}
	public void setSub_guj(String sub_guj) {
		this.sub_guj = sub_guj;
	}
	@Override
	public String toString()
	{
		// Leaves the subject fields out: id 3 and standard "8" give "ID=3,Standard=8".
		return "ID="+this.id+",Standard="+this.stand_std;
		
	}
	 public String getStand_sub() {
		return stand_sub;
	}
	public void setStand_sub(String stand_sub) {
		this.stand_sub = stand_sub;
	}
	public String getSub_code() {
		return sub_code;
	}
	public void setSub_code(String sub_code) {
		this.sub_code = sub_code;
	}
	public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
	public String getStand_std() {
		return stand_std;
	}
	public void setStand_std(String stand_std) {
		this.stand_std = stand_std;
	}

}
