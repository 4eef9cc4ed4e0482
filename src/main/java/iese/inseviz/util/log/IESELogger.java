/*
 * Offers a static front to the log4j root logger, with console output and an optional daily
 * rolling log file. The static block sets up the shared layout and console appender, turns console
 * logging on, leaves file logging off and sets the level to DEBUG. Every message method puts the
 * shared prefix in front of the message; incPrefix, decPrefix and resetPrefix change that prefix,
 * so nested steps show up indented by tabs. The start, end and exit helpers write banner lines
 * with the current time, and exitMessage then ends the process.
 */
package iese.inseviz.util.log;

import java.io.IOException;
import java.util.Calendar;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class IESELogger {
        
    public enum IESELogLevel {ALL, DEBUG, INFO, WARN, ERROR, FATAL, OFF};
    
    /**
     * The root logger is used, so the level and appenders set here also apply to every log4j
     * logger that inherits from the root.
     */
    private static Logger logger = Logger.getRootLogger();

    private static PatternLayout layout = null;    
    private static ConsoleAppender consoleAppender = null;
    private static DailyRollingFileAppender fileAppender = null; 
    private static String prefix = "";
    /**
     * Holds the level last passed to setLevel; getLevel returns this field and does not read the
     * level back from log4j.
     */
    private static IESELogLevel logLevel = IESELogLevel.DEBUG;
    
    static {
        // The layout and console appender must exist before setUseConsoleLogging attaches the
        // appender; setUseFileLogging(false) does nothing here because no file appender exists
        // yet.
        try {
            layout = new PatternLayout("%-5p : %m%n");
            consoleAppender  = new ConsoleAppender(layout);
            
            setUseConsoleLogging(true);
            setUseFileLogging(false);
            setLevel(logLevel);
            
        }catch(Exception exc) {
            exc.printStackTrace();
        }
    }

    public static void startMessage() {
        IESELogger.info(prefix + "================= START =========================");           
        IESELogger.info(prefix + "Start Time:" + Calendar.getInstance().getTime());
    }

    public static void startMessage(Object message) {
        IESELogger.info(prefix + "================= START " + message + " =========================");
        IESELogger.info(prefix + "Start Time:" + Calendar.getInstance().getTime());
    }

    public static void endMessage() {
        IESELogger.info(prefix + "End Time:" + Calendar.getInstance().getTime());
        IESELogger.info(prefix + "================= END  =========================");
    }

    public static void endMessage(Object message) {
        IESELogger.info(prefix + "End Time:" + Calendar.getInstance().getTime());
        IESELogger.info(prefix + "================= END " + message + " =========================");
    }

    /**
     * Logs at ERROR level and then calls System.exit(1), so code after a call to this method never
     * runs.
     */
    public static void exitMessage(Object message) {
        IESELogger.error(prefix + "Stop Time:" + Calendar.getInstance().getTime());
        IESELogger.error(message);
        IESELogger.error(prefix + "==================================================");
        IESELogger.error(prefix + "================== EXITED ========================");
        IESELogger.error(prefix + "==================================================");
        System.exit(1);
    }

    public static void incPrefix() {
        prefix += "\t";
    }

    /**
     * Removes only the last tab, so "\t\t" becomes "\t"; on an empty prefix lastIndexOf returns -1
     * and the prefix stays empty.
     */
    public static void decPrefix() {
        int i = prefix.lastIndexOf("\t");
        if(i == -1) {
            prefix = "";
        } else {
            prefix = prefix.substring(0, i);
        }
    }
    
    public static void resetPrefix() {
        IESELogger.prefix = "";
    }
    
    /**
     * The prefix is joined to the message before log4j checks the level, so the string is built
     * even when the message is filtered out.
     */
    public static void debug(Object message) {
        logger.debug(prefix + message);
    }
    
    /**
     * At the default DEBUG level trace messages are filtered out; they appear only when the level
     * is set to ALL.
     */
    public static void trace(Object message) {
        logger.trace(prefix + message);
    }
    
    public static void error(Object message) {
        logger.error(prefix + message);
    }
    
    public static void fatal(Object message) {
        logger.fatal(prefix + message);
    }
    
    public static void info(Object message) {
        logger.info(prefix + message);
    }
    
    public static void warn(Object message) {
        logger.warn(prefix + message);
    }
        
    public static void setLevel(IESELogLevel level) {
        logLevel = level;
                
        switch(logLevel) {
            case ALL: logger.setLevel(Level.ALL);
                break;
            case DEBUG: logger.setLevel(Level.DEBUG);
                break;
            case INFO: logger.setLevel(Level.INFO);
                break;
            case WARN: logger.setLevel(Level.WARN);
                break;
            case ERROR: logger.setLevel(Level.ERROR);
                break;
            case FATAL: logger.setLevel(Level.FATAL);
                break;
            case OFF: logger.setLevel(Level.OFF);
                break;
        }
    }
    
    public static IESELogLevel getLevel() {
        return logLevel;
    }
    
    /**
     * Any existing file appender is detached and closed first, so only one file receives output.
     * The pattern "'.'yyyy-MM-dd" makes log4j roll the file daily, adding a dot and the date to
     * the old file's name. If opening the file fails, the exception is only printed and logging
     * goes on without a file.
     */
    public static void setLoggingFile(String fileName) {                
       try {
            if(fileAppender != null) {
                logger.removeAppender(fileAppender);
                fileAppender.close();
                fileAppender = null;
            }
           
            fileAppender = new DailyRollingFileAppender(layout, fileName, "'.'yyyy-MM-dd");            
            logger.addAppender(fileAppender);
            
        }catch(IOException exc) {
            exc.printStackTrace();
        }        
    }
    
    /**
     * Turning console logging off only detaches the shared appender, so it can be attached again
     * later.
     */
    public static void setUseConsoleLogging(boolean use) {
        if(use) {
            logger.addAppender(consoleAppender);
        } else {
            logger.removeAppender(consoleAppender);
        }
    }
    
    /**
     * The default file "logs/Logging.log" is created only when no file appender exists, so a file
     * chosen through setLoggingFile is reused. Turning file logging off detaches the appender but
     * leaves it open, so it can be attached again.
     */
    public static void setUseFileLogging(boolean use) {
        if(use) {
            if(fileAppender == null) {
                try {
                    fileAppender = new DailyRollingFileAppender(layout, "logs/Logging.log", "'.'yyyy-MM-dd");
                }catch(IOException exc) {
                    exc.printStackTrace();
                }                
            }
            
            logger.addAppender(fileAppender);
        } else {
            if(fileAppender != null) {
                logger.removeAppender(fileAppender);
            }
        }
    }
    
}
