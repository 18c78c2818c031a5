/*
 * Gson-mapped record of one sport entry, pairing a sport name with a proficiency level and an
 * optional owning user id.
 */
package com.cyvidex.network.dto;

import com.google.gson.annotations.SerializedName;

public class SportCategoryDto {

	@SerializedName("id")
	long id;

	@SerializedName("sport_name")
	String sportName;

	@SerializedName("proficiency_level")
	int proficiencyLevel;

	@SerializedName("user_id")
	Long userId;

	public long getId() {
		return id;
	}

	public String getSportName() {
		return sportName;
	}

	public Long getUserId() {
		return userId;
	}

	public int getProficiencyLevel() {
		return proficiencyLevel;
	}

	/**
	 * Values expected in proficiencyLevel; a missing JSON field leaves it 0, which reads as NONE.
	 */
	public interface ProficiencyLevel {
		int NONE = 0;
		int BEGINNER = 1;
		int ADVANCED = 2;
	}
}
