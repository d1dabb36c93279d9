/*
 * Carries one resolved position (coordinates, accuracy, and administrative names and codes from
 * country down to street and point-of-interest address) as a database row whose primary key, named
 * by the class annotation, is the ID field marked DbRowId. Every field is tagged JsonIgnore, and
 * the fixed serialVersionUID keeps serialized instances readable while the fields stay unchanged.
 */
package com.android.commonlib.location;

import com.android.commonlib.db.DbDataPrimaryKey;
import com.android.commonlib.db.DbRowId;
import com.android.commonlib.db.IDbModel;
import com.android.commonlib.json.IJsonModel;
import com.android.commonlib.json.JsonIgnore;

import java.io.Serializable;

@DbDataPrimaryKey("ID")
public class MapLocation implements IJsonModel, IDbModel, Serializable{
	private static final long serialVersionUID = 289562453957232034L;
	@DbRowId
	@JsonIgnore
	public int ID;
	@JsonIgnore
	public double longitude;
	@JsonIgnore
	public double latitude;
	@JsonIgnore
	public float accuracy;
	@JsonIgnore
	public String country_name;
	@JsonIgnore
	public String province_code;
	@JsonIgnore
	public String province_name;
	@JsonIgnore
	public String city_code;
	@JsonIgnore
	public String city_name;
	@JsonIgnore
	public String district_code;
	@JsonIgnore
	public String district_name;
	@JsonIgnore
	public String area_code;
	@JsonIgnore
	public String road_name;
	@JsonIgnore
	public String address;
	@JsonIgnore
	public String street_name;
	@JsonIgnore
	public String poi_address;
}
