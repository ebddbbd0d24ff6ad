package com._1c.ring.framework.definition;

import javax.annotation.Nullable;

/**
 * Help of a {@link ISubsystem}.
 */
public final class SubsystemHelp
{
	private final String idParamDescription;

	/**
	 * Constructor.
	 *
	 * @param idParamDescription description of the ID parameter
	 */
	public SubsystemHelp(@Nullable String idParamDescription)
	{
		this.idParamDescription = idParamDescription;
	}

	/**
	 * @return description of the ID parameter
	 */
	@Nullable
	public String getIdParamDescription()
	{
		return idParamDescription;
	}
}
