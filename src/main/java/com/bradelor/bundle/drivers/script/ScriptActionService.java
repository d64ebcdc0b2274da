/*
 * Offers a single "Run Script" event action that, when triggered, runs a JavaScript file chosen by
 * name through the ScriptFactory singleton. The action list is built once when the class loads and
 * is shared by every instance. The chosen file name lives in ActionProperties under one key. The
 * edit form names its drop-down with the caller's prefix plus that key, and the update method
 * reads the submitted value back under the same prefixed name. execute and getActionText then read
 * the stored value.
 */
package com.bradelor.bundle.drivers.script;

import com.bradelor.bundle.event.ActionProperties;
import com.bradelor.bundle.event.ActionService;
import com.bradelor.bundle.event.EventAction;
import com.bradelor.bundle.event.HomeEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bradelor.utils.html.Div;
import org.bradelor.utils.html.Table;
import org.bradelor.utils.html.Table.Row;

public class ScriptActionService implements ActionService
{		
    public static final String ACTION_RUN_SCRIPT = "Run Script";

    protected static final String[] ACTIONS = {ACTION_RUN_SCRIPT};
    
    /**
     * Filled once at class load, and getActions hands out this same list object to every caller.
     */
    private static List m_acts = new ArrayList();

    static 
    {
        for (int i=0; i<ACTIONS.length; i++)
        {   
            // Each action's id is its index in ACTIONS, so "Run Script" gets 0, and the owning
            // service is recorded as this class's name.
            EventAction act = new EventAction(ACTIONS[i], i, ScriptActionService.class.getName());
            m_acts.add(act);
        }
    }
    
    /**
     * @see com.bradelor.bundle.event.ActionService#getActions()
     */
    public List getActions()
    {
        return m_acts;
    }

    private static final String PARAM_SCRIPT_FILE = "script.act.file";

    public void execute(EventAction action, ActionProperties props, HomeEventListener listener)
    {
        String scriptFileName = props.getProperty(PARAM_SCRIPT_FILE);
        // With no stored file name the action silently does nothing.
        if (scriptFileName != null)
        {
            ScriptFactory fact = ScriptFactory.getInstance();
            // Failures to find, compile or run the file are logged inside ScriptFactory, so
            // execute returns normally either way.
            fact.runScript(scriptFileName);
        }
    }
    
    public Div getListenerActionEditHTML(String prefix, EventAction action, ActionProperties props)
    {
        ScriptFactory fact = ScriptFactory.getInstance();
        
        Div content = new Div();
        
        String curScriptFile = props.getProperty(PARAM_SCRIPT_FILE);
        
        Table table = new Table();
        Row row = table.addRow();
        row.addColumn("Script File");
        row.addColumn(fact.getScriptFileSelect(prefix + PARAM_SCRIPT_FILE, curScriptFile));
        content.addChild(table);        
        
        return content;
    }
    
    public void updateListenerActionProperties(String prefix, EventAction action, ActionProperties props, Map theParams)
    {
        // Form parameters arrive as String arrays, and only the first value is kept; a missing
        // parameter leaves the stored file name unchanged.
        String[] scriptFile = (String[])theParams.get(prefix + PARAM_SCRIPT_FILE);
        
        if (scriptFile != null)
        {
            props.setProperty(PARAM_SCRIPT_FILE, scriptFile[0]);
        }        
    }       

    public String getActionText(EventAction action, ActionProperties props)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("execute script ");
        // StringBuffer appends the text "null" when no file name has been stored.
        sb.append(props.getProperty(PARAM_SCRIPT_FILE));
        return sb.toString();
    }
}
