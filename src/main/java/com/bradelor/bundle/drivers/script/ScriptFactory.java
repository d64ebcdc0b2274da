/*
 * Compiles and runs JavaScript files from a "scripts" directory using Mozilla Rhino, and lists
 * those files for an HTML drop-down. A single lazily created instance installs a global
 * ContextFactory with dynamic scope when it is constructed. setupFolder must be called before any
 * file can be found; until then compileScriptFile returns null and the list is empty. runScript
 * resolves a name against that directory and rejects paths that resolve outside it. It then
 * compiles the file and executes it in a fresh standard scope, logging failures rather than
 * throwing them.
 */
package com.bradelor.bundle.drivers.script;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptableObject;

public class ScriptFactory
{
    private static final Log m_logger = LogFactory.getLog(ScriptFactory.class);
    
	private File m_scriptsDir = null;	
	private static final String SCRIPT_FILES_DIR = "scripts";
	private static final String SCRIPT_EXT = ".js";
	
    private static ScriptFactory m_instance = null;
    
    /**
     * Synchronized so concurrent first calls create only one instance, which keeps the
     * constructor's global factory installation from running twice.
     */
    public synchronized static ScriptFactory getInstance()
    {
        if (m_instance == null)
        {
            m_instance = new ScriptFactory();
        }
        return m_instance;
    }
    
    private ScriptFactory()
    {
    	//install a global context factory that enables dynamic scope
        ContextFactory.initGlobal( new DynamicScopeFactory() );
    }
    
    /**
     * Reports dynamic scope as enabled for every Context and defers every other feature to the
     * default behaviour.
     */
    static class DynamicScopeFactory extends ContextFactory {
		protected boolean hasFeature(Context cx, int featureIndex) {
		
			if ( featureIndex == Context.FEATURE_DYNAMIC_SCOPE ) {
				return true;
			}
			
			return super.hasFeature( cx, featureIndex );
		}
	}   
    
    public void setupFolder()
    {       
    	// A relative path, so it resolves against the process's working directory.
    	m_scriptsDir = new File(SCRIPT_FILES_DIR);
    }

    public Script compileScript(Reader input)
    {
        Context cx = Context.enter();
    
        Script s = null;
        
        try 
        {
            // "<CMD>" is the source name used in error messages, line numbering starts at 1, and
            // null passes no security domain; s stays null if reading fails.
            s = cx.compileReader(input, "<CMD>", 1, null);
        } 
        catch (IOException e) 
        {
        	m_logger.fatal("Failed to compile script file", e);
        }
        finally 
        {
            // Every Context.enter must be paired with an exit on the same thread, even when
            // compilation fails.
            Context.exit();
        }
  
        return s;
    }
    
    public Script compileScriptFile(String fileName)
    {
       	Script s = null;
    	File file = null;
    	if (m_scriptsDir != null)
    	{
    	    File candidate = new File(m_scriptsDir, fileName);
    	    // Canonical paths resolve ".." and links, so a name such as "../x.js" that escapes the
    	    // directory leaves file null and the method returns null.
    	    if (isInsideScriptsDir(candidate))
    	        file = candidate;
    	}
    	
    	// A nonexistent file also yields null, with nothing logged.
    	if (file != null && file.exists())    	
    	{    	
    		Reader fileReader = null;
        	try 
        	{        		
                fileReader = new BufferedReader(new
                        FileReader(file));
          	           
            	s = compileScript(fileReader);
        	} 
        	catch (Exception e) 
        	{
        		m_logger.fatal("Failed to read script file", e);
			}
        	finally
        	{
        	    if (fileReader != null)
        	    {
        	        try
                    {
                        fileReader.close();
                    }
                    catch (IOException e)
                    {
                        m_logger.fatal("Failed to close script file", e);
                    }        	        
        	    }
        	}       		
    	}    	
    	return s;    	    	
	}
    
    private boolean isInsideScriptsDir(File file)
    {
        try
        {
            // The trailing separator stops a sibling such as "scripts2" from matching the prefix
            // "scripts", and it also excludes the directory itself.
            String base = m_scriptsDir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        }
        catch (IOException e)
        {
            m_logger.error("Failed to resolve script file path", e);
            return false;
        }
    }
    
    public void runScript(String fileName)
    {
        Script s = compileScriptFile(fileName);

        if (s != null)
        {
            Context cx = Context.enter();
            try
            {
                // Initialize standard objects
                ScriptableObject sharedScope = cx.initStandardObjects(null, true);
    
                s.exec(cx, sharedScope);
            }
            catch (Throwable e)
            {
        	m_logger.fatal("Failed to run script", e);
            }
            finally
            {
                Context.exit();
                s = null;
            }
        }
    }    
	
	public org.bradelor.utils.html.Select getScriptFileSelect(String ddlName, String selectedScriptFile)
	{
		// Null when nothing is selected, otherwise a one-element array holding the current file
		// name.
		Object[] curVal = null;
		if (selectedScriptFile != null )
		{
			curVal = new Object[1];
			curVal[0] = selectedScriptFile; 
		}
 
		List files = getScriptFiles();
		String[] values = new String[files.size()];
		int pos = 0;
		
		for (Iterator iter = files.iterator(); iter.hasNext(); )
		{
			File file = (File) iter.next();
			// Only bare names are offered, matching what compileScriptFile later resolves against
			// the scripts directory.
			values[pos] = file.getName();
			pos++;
		}
		
		org.bradelor.utils.html.Select select = new org.bradelor.utils.html.Select(ddlName, false, 
				curVal, values);
		
		return select;
	}
	
	private List getScriptFiles()
	{
		List theList = new ArrayList();
		File[] files = null; 
			
		if (m_scriptsDir != null)
		{
			// listFiles returns null when the directory is missing or unreadable, hence the check
			// below.
			files = m_scriptsDir.listFiles();
			if (files != null )
			{
				for (int i=0; i<files.length; i++)
				{
					// The suffix test is case-sensitive, so only names ending exactly in ".js" are
					// listed.
					if (files[i].getName().endsWith(SCRIPT_EXT))
						theList.add(files[i]);
				}
			}
		}
			
		return theList;
	}	
}
