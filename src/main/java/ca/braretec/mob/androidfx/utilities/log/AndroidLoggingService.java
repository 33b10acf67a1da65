package ca.braretec.mob.androidfx.utilities.log;

import android.util.Log;

import ca.braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface;
import ca.braretec.mob.fx.utilities.log.LogEvent;
import ca.braretec.mob.fx.utilities.log.LogEventType;
import ca.braretec.mob.fx.utilities.log.contracts.LoggingServiceInterface;

import javax.inject.Singleton;

/**
 * A logging service for Android
 */
@Singleton
public class AndroidLoggingService implements LoggingServiceInterface {
	
	/** The logging configuration */
	private final ConfigProviderInterface mLoggingConfig;
	
	/**
	 * Creates a logger 
	 * @param pLoggingConfig - the logging configuration
	 */
	public AndroidLoggingService( final ConfigProviderInterface pLoggingConfig ) {
		mLoggingConfig = pLoggingConfig;
	}

	@Override
	public void log( final LogEvent pLogEvent ){
		
		// The event type must be non-null; it is read here and again by the switch.
		if( shouldLog( pLogEvent.getLogEventType() ) ){
			
			switch (pLogEvent.getLogEventType()) {
			case DEBUG:
				Log.d(pLogEvent.getTag(), pLogEvent.getMessage(),
						pLogEvent.getException());
				break;
			case INFO:
				Log.i(pLogEvent.getTag(), pLogEvent.getMessage(),
						pLogEvent.getException());
				break;
			case VERBOSE:
				Log.v(pLogEvent.getTag(), pLogEvent.getMessage(),
						pLogEvent.getException());
				break;
			case WARNING:
				Log.w(pLogEvent.getTag(), pLogEvent.getMessage(),
						pLogEvent.getException());
				break;
			case ERROR:
				Log.e(pLogEvent.getTag(), pLogEvent.getMessage(),
						pLogEvent.getException());
				break;
			// FATAL goes to Log.wtf, which Android may handle beyond a plain log entry, depending
			// on system settings.
			case FATAL:
				Log.wtf(pLogEvent.getTag(), pLogEvent.getMessage(),
						pLogEvent.getException());
				break;
			}
		}
	}
	
	/**
	 * Returns true if the log should occur
	 * @param pLevel - the level to test
	 * @return - true if the log should occur
	 */
	private boolean shouldLog( final LogEventType pLevel ) {
		// Levels at or above the configured minimum are logged. With minimum 3, an event of value
		// 3 passes and one of value 2 is dropped.
		return pLevel.getIntValue() >= getMinimumLogLevel().intValue();
	}
	
	/**
	 * The minimum level at which to log events
	 * @return - the minimum level at which to log events
	 */
	private Integer getMinimumLogLevel() {
		// Read on every call, so a changed level applies from the next event.
		// DEFAULT_MINIMUM_LOGGING_LEVEL is passed as the default.
		return mLoggingConfig.getValue( "level", DEFAULT_MINIMUM_LOGGING_LEVEL, Integer.class );
	}
}
