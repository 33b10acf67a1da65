/*
 * Error codes for the media layer. Every constant reports 0 from getCode, so only the enum
 * constant itself tells them apart.
 */
package ca.braretec.mob.mediafx.errors;

import ca.braretec.mob.fx.errors.contracts.ErrorCodeInterface;

public enum MediaFxErrorCode implements ErrorCodeInterface
{
	RAW_VALIDATION_MEDIA_ERROR
	,HTTP_STATUS_CODE
	,FAILED_TO_CREATE_REQUEST;


	@Override public int getCode()
	{
		return 0;
	}
}
