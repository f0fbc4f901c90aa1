/*
 * Opens a maximised verification window for the project of the active diagram editor, where the
 * user keeps a list of properties (queries with comments), runs an external model checker on the
 * selected one and reads its output. run() saves dirty editors, builds the window, writes the
 * project's combined XML through FilesToXML and loads the project's .mtl query file through
 * QueryFileParser into propertyList, which mirrors the overview list row for row. The widget,
 * option and path fields are static, so the listeners, constructQuery and the static setters all
 * share them. A check first calls constructQuery to write the selected query into a temp file,
 * then launches the checker with the XML path and that file. StreamGobbler threads copy the
 * process output into info.txt and error.txt, and getCheckInfoOfThread and getErrorInfoOfThread
 * read those files back for display.
 */
package test.ui.actions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

import test.model.Diagram;
import test.part.DiagramPart;
import test.ui.DiagramEditor;
import test.ui.FilesToXML;
import test.ui.GlobalDeclarationEditor;
import test.ui.SystemEditor;
import test.view.QueryFile;
import test.view.QueryFileParser;

/**
 * A GEF selection action whose run() opens the verification window; it is enabled only for diagram
 * selections, as calculateEnabled decides.
 */
public class CreateVerificationAction  extends SelectionAction{

	private Diagram diagram;
    private DiagramEditor dgmEditor;
    private GlobalDeclarationEditor glbEditor;
    private SystemEditor sysEditor;
	/**
	 * Query file path set through getQueryFile. The Check handler treats "", "./" and ".\" as no
	 * file, and refuses to run only when the overview list is empty as well.
	 */
	private static String aQueryFile = "";
	/**
	 * Path of the combined project XML, handed to the checker as its model argument. run() sets it
	 * through getProject after writing the file; while it is still "" the Check handler shows an
	 * error and stops.
	 */
	private static String aProject = "";
	/**
	 * Queries parsed from the project's .mtl file at the last run(), in file order; propertyList
	 * copies them in after its blank first row. getQueryFileList can also replace it.
	 */
	public static List<QueryFile> aQueryFileList;
	/**
	 * Index of the selected property row, shared by constructQuery, the remove handler and the
	 * check result text. run() resets it to 0, which matches the row it selects on load.
	 */
	private static int	selection;
	/**
	 * Relative name, so it resolves against the JVM working directory. constructQuery writes it
	 * with a comment block, dispose deletes it, and the verifyta branch passes it as the query
	 * argument.
	 */
	private static String tempQueryFileNameOfUppaal = "temp.q";
	/**
	 * Relative temp file holding just the selected query; constructQuery writes it, the ctav
	 * branch passes it to the checker and dispose deletes it.
	 */
	private static String tempQueryFileNameOfCTAV = "temp.mtl";
	/**
	 * Gathers stdout lines read during one check, one per line with "\n" appended. It is cleared
	 * after the results are shown, so each check starts empty.
	 */
	private static String checkResult = "";
	/**
	 * Gathers stderr lines during one check. It is cleared when a check starts, so the trace saved
	 * at the end of that check holds only its own output.
	 */
	private static String counterExampleTrace = "";
	
	/*Search Order Options*/
	private static String searchOrderOption = "-o0";
	
	// The state space reduction techniques to be used
	private static String stateSpaceReductionOption = "-S1";
	
	// The data structure to be used to store the states
	private static String stateSpaceRepresentation = "-C";
	
	// The type of diagnostic counter example to be printed
	private static String diagTraceOption = "";
	
	// The type of extrapolation to be used to speed up the verification process
	private static String extrapolationOption = "-n0";
	
	// Size of the hash table
	private static String hashTableSize = "-H8";
	
	//Whether to reuse the data structure between multiple runs
	private static String reuseOption = "-T";
	
	/*Options added for UPPAAL*/
	private static String option = "";
	
	private static String projectLoc;
	
	/*Options added for CTAV: -a algorithm, -e extrapolation, print options*/
	private static int algorithm = 0;
	/**
	 * Index into the CTAV extrapolation radios; 3 selects "diagonal_LU_bounds". run() puts it back
	 * to 3 each time the window opens.
	 */
	private static int  extrapolation=3;
	/**
	 * One of "", "-c", "-s" or "-b", from the CTAV Print Options radios. "-s" sends the checker's
	 * stdout to StateSpace.txt instead of info.txt and suppresses the result rows.
	 */
	private static String printInfo="";
	/**
	 * Built in the Check handler as " -a<algorithm> -e<extrapolation> <printInfo>", then trimmed
	 * and split into separate checker arguments.
	 */
	private static String ctavOption = "";
	
	/**
	 * The window's widgets are static so that constructQuery and the static getters can reach
	 * them; each run() replaces them with new ones.
	 */
	static org.eclipse.swt.widgets.List overviewList;
	static Text queryEditor;
	static Text commentEditor;
	static org.eclipse.swt.widgets.List resultList;
	public static Text projectText;
	
	/**
	 * Row appended after each check's output in the result list. The double-click view leaves
	 * these rows out.
	 */
	public static String SEPERATOR = "===============================================================";
	String currentProject;
	String projectName;

	/**
	 * Raised by edits in the query and comment boxes and by Insert, and lowered by the two save
	 * buttons. The dispose listener asks to save only while it is true.
	 */
	boolean propertyIsNotSaved = false;
	/**
	 * Row count after loading: the parsed queries plus the blank first row, e.g. 4 for three
	 * parsed queries.
	 */
	int totalLines;
	QueryFile qqfile;
	/**
	 * Chooses the Check button's label when the window is built: "Check" while true, "Stop" while
	 * false.
	 */
	boolean checkState = true;
	/**
	 * The process, its streams and the stdout gobbler are fields so the anonymous listeners and
	 * progress runnables in run() can share them across one check.
	 */
	FileOutputStream fos;
	InputStream in;
    InputStream error;
    FileOutputStream fos2;
    Process p = null;
    StreamGobbler sg;
    
	/**
	 * Keeps the diagram for this action; selection and enablement work through the SelectionAction
	 * base.
	 */
	public CreateVerificationAction(IWorkbenchPart part, Diagram diagram) {
	    super(part);
		this.diagram = diagram;
	}
	
	public CreateVerificationAction(IWorkbenchPart part) {
		super(part);
	}

	/**
	 * Returns true only if the selection is non-empty and every selected object is a DiagramPart
	 * whose model is a Diagram. For example, a DiagramPart selected together with any other edit
	 * part disables the action.
	 */
	protected boolean calculateEnabled() {
		if(getSelectedObjects().isEmpty())
			return false;
		List<Object> parts = getSelectedObjects();
		for(int i = 0;i<parts.size();i++){
			Object o = parts.get(i);
			if(!(o instanceof DiagramPart))
				return false;
			EditPart part = (EditPart)o;
			if(!(part.getModel() instanceof Diagram))
				return false;
		}
		return true;
	}
	
	/**
	 * Row i holds the query and comment shown in overviewList row i; the listeners read and write
	 * both at the same index, so every insert or remove must touch both lists. Index 0 is the
	 * blank row added at load.
	 */
	private static LinkedList<QueryFile> propertyList;
	

	/**
	 * Builds and opens the window, loads the data, attaches every listener and returns. No event
	 * loop runs here: the window stays open and its listeners fire from the workbench's own loop
	 * after run() returns.
	 */
	public void run(){
		
		// The checker options are static and outlive the window, so they are put back to their
		// defaults each time it opens; settings from an earlier window do not carry over.
		selection = 0; //reset default value of selection
		searchOrderOption = "-o0";
		stateSpaceReductionOption = "-S1";
		stateSpaceRepresentation = "-C";
		diagTraceOption = "";
		extrapolationOption = "-n0";
		hashTableSize = "-H8";
		reuseOption = "-T";
		algorithm = 0;
		extrapolation=3;
		printInfo="";
		// If any open editor is dirty, all editors are saved (with a prompt), so the XML generated
		// below is built from the files on disk as the user sees them.
		IEditorPart[] iep = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditors();
		System.out.println("***********number of editors: "+iep.length);
		for(int i=0; i<iep.length;i++)
		{
			if(iep[i].isDirty()){
				PlatformUI.getWorkbench().saveAllEditors(true);
			}
		}
		
	/*	Begin--create container shell*/
		
	Shell shell = new Shell(SWT.APPLICATION_MODAL|SWT.CLOSE|SWT.MIN|SWT.MAX|SWT.RESIZE);
	shell.setText("Verification");
	shell.setLayout(new FillLayout());

	Composite btnComp = null;
	
	// The content composite scrolls inside the shell; the 800 by 600 minimum brings up scrollbars
	// when the window is smaller than that.
	ScrolledComposite scrollComposite = new ScrolledComposite (shell, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
	Composite parent = new Composite (scrollComposite, SWT.NONE);
	GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	// Two columns: the property list and the button column sit side by side, and each label,
	// editor and the result list spans both columns.
	parent.setLayout(new GridLayout(2,false));
	
	Label overviewLabel = new Label(parent,SWT.LEFT);
	overviewLabel.setText("Properties");
	overviewLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	gridData = new GridData();
	gridData.horizontalSpan = 2;
	overviewLabel.setLayoutData(gridData);
	
	// SWT.SINGLE keeps at most one row selected, so getSelectionIndex gives the single index that
	// every handler uses to address overviewList and propertyList together.
	overviewList = new org.eclipse.swt.widgets.List(parent, SWT.SINGLE| SWT.BORDER | SWT.V_SCROLL);
	overviewList.setLayoutData(new GridData(GridData.FILL_BOTH));
	
	btnComp = new Composite(parent, SWT.NONE);
	gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	btnComp.setLayout(new GridLayout(1,false));
	
	Button checkBtn = new Button(btnComp, SWT.PUSH);
	checkBtn.setText(checkState?"Check":"Stop");
	GridData gridData20 = new GridData();
	gridData20.widthHint = 180;
	checkBtn.setLayoutData(gridData20);
	
	Button insertBtn = new Button(btnComp, SWT.PUSH);
	insertBtn.setText("Insert");
	GridData gridData21 = new GridData();
	gridData21.widthHint = 180;
	insertBtn.setLayoutData(gridData21);
	
	Button removeBtn = new Button(btnComp, SWT.PUSH);
	removeBtn.setText("Remove");
	GridData gridData22 = new GridData();
	gridData22.widthHint = 180;
	removeBtn.setLayoutData(gridData22);
	
	Button saveBtn = new Button(btnComp, SWT.PUSH);
	saveBtn.setText("Save Properties");
	GridData gridData23 = new GridData();
	gridData23.widthHint = 180;
	saveBtn.setLayoutData(gridData23);
	
	Button saveQueryBtn = new Button(btnComp, SWT.PUSH);
	saveQueryBtn.setText("Save Properties As");
	gridData23 = new GridData();
	gridData23.widthHint = 180;
	saveQueryBtn.setLayoutData(gridData23);
	
	
	Button paramBtn = new Button(btnComp, SWT.PUSH);
	paramBtn.setText("Set Parameters");
	GridData gridData24 = new GridData();
	gridData24.widthHint = 180;
	paramBtn.setLayoutData(gridData24);
	
	Label queryLabel = new Label(parent, SWT.LEFT);
	queryLabel.setText("Query");
	queryLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	gridData = new GridData();
	gridData.horizontalSpan = 2;
	queryLabel.setLayoutData(gridData);
	
	queryEditor = new Text(parent, SWT.MULTI|SWT.WRAP|SWT.V_SCROLL|SWT.BORDER);
	gridData = new GridData(GridData.FILL_HORIZONTAL);
	gridData.heightHint = 50;
	gridData.horizontalSpan = 2;
	queryEditor.setLayoutData(gridData);
	
	
	Label commentLabel = new Label(parent, SWT.LEFT);
	commentLabel.setText("Comment");
	commentLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	gridData = new GridData();
	gridData.horizontalSpan = 2;
	commentLabel.setLayoutData(gridData);
	
	commentEditor = new Text(parent, SWT.MULTI|SWT.WRAP|SWT.V_SCROLL|SWT.BORDER);
	gridData = new GridData(GridData.FILL_HORIZONTAL);
	gridData.heightHint = 50;
	gridData.horizontalSpan = 2;
	commentEditor.setLayoutData(gridData);
	
	Label resultLabel = new Label(parent, SWT.LEFT);
	resultLabel.setText("Results");
	resultLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	gridData = new GridData();
	gridData.horizontalSpan = 2;
	resultLabel.setLayoutData(gridData);

	// The result list only gathers text. Double-clicking it opens the whole content as one
	// read-only text.
	resultList = new org.eclipse.swt.widgets.List(parent, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
	GridData gridData11 = new GridData(GridData.FILL_BOTH); 
	gridData11.horizontalSpan = 2;
	gridData11.heightHint = 800;
	resultList.setLayoutData(gridData11);
	
	
	scrollComposite.setContent (parent);
	scrollComposite.setExpandVertical (true);
	scrollComposite.setExpandHorizontal (true);
	scrollComposite.setShowFocusedControl(true);
	scrollComposite.setMinWidth(800);
	scrollComposite.setMinHeight(600);
	
	// The shell opens before the data is loaded, so it is already showing while the XML is written
	// and the query file is parsed below.
	shell.setMaximized(true);
	shell.open();
	
/*	End--create container shell*/	
	
	
	/*	Begin--parse XML to XML file and query file*/
//	Begin--Get all file names included in the system
	IEditorPart editor =
	PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
	System.out.print("~~~~"+editor.getEditorInput().getName());
	// The active editor must be backed by a workspace file, since its input is cast to
	// IFileEditorInput; the project containing that file is the one the window works on.
	IFile file = ((IFileEditorInput)editor.getEditorInput()).getFile();
	String filename = file.getName();
	
	System.out.println("%%%%%"+filename);
	
	// The project's filesystem location. Its last path segment becomes projectName, e.g.
	// "/work/space/demo" gives "demo", which names the query files below.
	this.currentProject = file.getProject().getLocation().toString();
	System.out.println("%%%%%"+this.currentProject);
	int lastIndex = currentProject.lastIndexOf("/");
	this.projectName = currentProject.substring(lastIndex+1);
	System.out.println("ProjectName: "+projectName);
		
	String projectFileName = "";
	String combinedFile = "";
	// FilesToXML collects the project's files; getPath and getXML are read only after getFileNames
	// has run.
	FilesToXML ftx = new FilesToXML(this.currentProject);
	ftx.getFileNames();//Method from class "FilesToXML" to obtain all file names in current project
	projectFileName = ftx.getPath();
	combinedFile = ftx.getXML();
	System.out.println(combinedFile);
	
//	Begin--Write all file names included in the system to file .xml
	int lastIndex2 = projectFileName.lastIndexOf(File.separator);
	IWorkspace ws = ResourcesPlugin.getWorkspace();
	IProject project = ws.getRoot().getProject(projectFileName.substring(lastIndex2));

	System.out.println("project: "+project.getName());
	try{
		// Writes the combined XML to <project path>/<name>.xml and then registers that path
		// through getProject, so a later Check hands this file to the checker. If writing fails,
		// the stack trace is printed and aProject keeps its earlier value.
		PrintStream out = new PrintStream(new FileOutputStream(projectFileName+File.separator+project.getName()+".xml"));
		out.println(ftx.getXML());
		out.close();
		getProject(projectFileName+File.separator+project.getName()+".xml"); //Set the XML file for parser
		System.out.println("$$$"+(projectFileName+File.separator+project.getName()+".xml"));
	}catch(Exception e){
		e.printStackTrace();
	}
//	End--Write all file names included in the system to file .xml
//	End--Get all file names included in the system

//	Begin--Parse query file
	QueryFileParser qfp = new QueryFileParser();
	
	// The .q file is read only when os.name equals one of the two exact strings, but the .mtl read
	// that follows runs in every case, and its content is what parse receives.
	String content = ""; 
	
	String osName = "os.name";
	if(System.getProperty(osName).equals("Windows XPXP"))
	{
		content = qfp.getContent(this.currentProject+File.separator+this.projectName+".q");
		System.out.println("Content: "+content);
	}
	
	if(System.getProperty(osName).equals("Windows VistaVista"))
	{
		content = qfp.getContent(this.currentProject+File.separator+this.projectName+".q");
		System.out.println("Content: "+content);
	}
	
	content = qfp.getContent(this.currentProject+File.separator+this.projectName+".mtl");
	System.out.println("Content: "+content);
	
	aQueryFileList = qfp.parse(content);
	System.out.println("qfList size:"+aQueryFileList.size());
//	End--Parse query file
	
//	Begin--Load data from QueryFileList to overviewList
	propertyList =new LinkedList<QueryFile>();

	// Row 0 is a placeholder holding a single space for both query and comment. The save code
	// skips writing row 0 while its text is " " or "", so it never adds an empty entry to the
	// file.
	QueryFile qf=new QueryFile();
	qf.setQuery(" ");
	qf.setComment(" ");
	propertyList.addFirst(qf); //add an empty query file as the first

	// Parsed queries take indexes 1..n, e.g. three parsed queries end up at rows 1, 2 and 3 after
	// the blank row 0.
	for(int i = 0; i<aQueryFileList.size();i++)
	{
		propertyList.add(i+1, aQueryFileList.get(i));
	}
	
	// These setText calls run before the modify listeners are attached, so loading does not mark
	// the properties as unsaved; the editors are reset to row 0 just below.
	for(int i = 0;i<propertyList.size();i++){
		overviewList.add(propertyList.get(i).getQuery());
		queryEditor.setText(propertyList.get(i).getQuery());
		commentEditor.setText(propertyList.get(i).getComment());
	}	
	totalLines = propertyList.size();
	
	// Always true here because of the blank row. Row 0 is selected, which matches selection being
	// 0, and constructQuery writes the temp query files for it.
	if (propertyList.size()!=0){
		overviewList.setSelection(0); // set the first line as the defaut selection
		queryEditor.setText(propertyList.get(0).getQuery());
		commentEditor.setText(propertyList.get(0).getComment());
		constructQuery();
	}
//	End--Load data from QueryFileList to overviewList
		
	/*End--parse XML to XML file and query file*/
	
	shell.addDisposeListener(new DisposeListener() {
		// Runs when the window closes. Only if edits are pending and the user answers yes does it
		// write the list to <project>/<name>.mtl, in the same layout as the save buttons; on any
		// other answer nothing is written.
		public void widgetDisposed(DisposeEvent de) {
			boolean status = false;
			File theQueryFile = null;
		
			if(System.getProperty("os.name").equals("Windows XPXP"))
				theQueryFile = new File(currentProject+File.separator+projectName+".q");
			if(System.getProperty("os.name").equals("Windows VistaVista"))
				theQueryFile = new File(currentProject+File.separator+projectName+".q");
			
			// This assignment runs whatever os.name is, so the .mtl file is the one used from here
			// on.
			theQueryFile = new File(currentProject+File.separator+projectName+".mtl");
			System.out.println("++++++"+theQueryFile);

			if(propertyIsNotSaved){
				status = MessageDialog.openQuestion(null, "Save Properties","Properties are not saved, do you want to save them?");
			}
			if(status){
				try{
					PrintStream out = new PrintStream(new FileOutputStream(theQueryFile));
					out.println("//This property file saved for CTAV ");
					out.println();
					// Row 0 is written only when it has real text, i.e. it is neither " " nor "".
					if(!overviewList.getItem(0).equals(" "))
						if(!overviewList.getItem(0).equals("")){
							out.println("/*");
							out.println(propertyList.get(0).getComment());
							out.println("*/");
							out.println(overviewList.getItem(0));
						}
					
					for(int i=1; i<overviewList.getItemCount();i++){
						out.println("/*");
						System.out.println(propertyList.get(i).getComment());
						out.println(propertyList.get(i).getComment());
						out.println("*/");
						System.out.println(overviewList.getItem(i));
						if(overviewList.getItem(i).equals(""))
							out.println(" ");
						else{
							out.println(overviewList.getItem(i));
						}
						
						// Copies the list text back into propertyList, which the Query box's
						// ModifyListener already keeps the same.
						propertyList.set(i, new QueryFile(overviewList.getItem(i), propertyList.get(i).getComment()));
						
						out.println();
					}
					out.close();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	});
	// Fires before each change with just the text being inserted. It appends that text to a value
	// kept in this listener and shows the result in the selected row; the modify listener that
	// follows then sets the row to the editor's full text.
	queryEditor.addVerifyListener (new VerifyListener () {
		String value = "";
		public void verifyText(VerifyEvent event) {
			this.value = this.value+event.text;
			int index = overviewList.getSelectionIndex();				
			overviewList.setItem(index, this.value);
			propertyIsNotSaved = true;
		}
	});
	
	// Keeps the selected row of overviewList and of propertyList equal to the full editor text.
	// The setText calls made by the selection, insert and remove handlers also trigger it, which
	// is why the selection handler restores the saved flag afterwards.
	queryEditor.addModifyListener (new ModifyListener () {
		public void modifyText(ModifyEvent event) {
			Text text = (Text)event.widget;
			String str = text.getText();
			int index = overviewList.getSelectionIndex();
			overviewList.setItem(index, str);
			propertyList.get(index).setQuery(str);
			propertyIsNotSaved = true;
		}
	});
	
	// Hands the comment to the selected row, so that the saves write it.
	commentEditor.addModifyListener (new ModifyListener () {
		public void modifyText(ModifyEvent event) {
			propertyList.get(overviewList.getSelectionIndex()).setComment(commentEditor.getText());
			propertyIsNotSaved = true;
		}
	});
	
	// The UPPAAL parameter dialog is built only when os.name equals one of the two exact strings.
	// The CTAV dialog that follows it is built on every click, so on those systems both dialogs
	// open.
	paramBtn.addSelectionListener(new SelectionAdapter(){
		public void widgetSelected(SelectionEvent event){
			
			if(System.getProperty("os.name").equals("Windows XPXP")||
					System.getProperty("os.name").equals("Windows VistaVista"))	{	
			final Shell paramShell = new Shell(SWT.APPLICATION_MODAL|SWT.CLOSE);
			
			GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			Monitor monitor = paramShell.getMonitor();
			
			Rectangle bounds = monitor.getBounds();
			// Centres a nominal 200 by 100 box on the monitor, e.g. a width of 1920 gives x = 860.
			// The shell is then packed to its real size, keeping this top-left corner.
			int x = (bounds.width - 200) / 2;
		    int y = (bounds.height - 100) / 2;
			 
			paramShell.setText("Setting parameters");
			paramShell.setLocation(x, y);
			paramShell.setLayout(new GridLayout(4,false));
			
			Group searchOrderGroup = new Group(paramShell, SWT.NONE);
			searchOrderGroup.setText("Search Order");
			GridLayout gridLayout = new GridLayout();
			searchOrderGroup.setLayout(gridLayout);
			gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			gridData.horizontalSpan = 2;		
			searchOrderGroup.setLayoutData(gridData);
			
			final Button bfBtn = new Button(searchOrderGroup, SWT.RADIO);
			bfBtn.setText("Breadth First");
			// Each radio starts checked when the stored flag matches it, so the dialog reopens
			// with the last confirmed choice.
			if(searchOrderOption.equals("-o0"))
				bfBtn.setSelection(true);				
			final Button dfBtn = new Button(searchOrderGroup, SWT.RADIO);
			dfBtn.setText("Depth First");
			if(searchOrderOption.equals("-o1"))
				dfBtn.setSelection(true);				
			final Button rdfBtn = new Button(searchOrderGroup, SWT.RADIO);
			rdfBtn.setText("Random Depth First");
			if(searchOrderOption.equals("-o2"))
				rdfBtn.setSelection(true);				
			final Button ctfBtn = new Button(searchOrderGroup, SWT.RADIO);
			ctfBtn.setText("Closet to Target First");
			if(searchOrderOption.equals("-o6"))
				ctfBtn.setSelection(true);
			
			Group stateSpaceReductionGroup = new Group(paramShell, SWT.NONE);
			stateSpaceReductionGroup.setText("State Space Reduction");
			stateSpaceReductionGroup.setLayout(gridLayout);
			gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			gridData.horizontalSpan = 2;		
			stateSpaceReductionGroup.setLayoutData(gridData);
			
			final Button noneBtn = new Button(stateSpaceReductionGroup, SWT.RADIO);
			noneBtn.setText("None");	
			noneBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			if(stateSpaceReductionOption.equals("-S0"))
				noneBtn.setSelection(true);		
			final Button consBtn = new Button(stateSpaceReductionGroup, SWT.RADIO);
			consBtn.setText("Conservative");			
			consBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			if(stateSpaceReductionOption.equals("-S1"))
				consBtn.setSelection(true);		
			final Button aggrBtn = new Button(stateSpaceReductionGroup, SWT.RADIO);
			aggrBtn.setText("Aggressive");	
			aggrBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			if(stateSpaceReductionOption.equals("-S2"))
				aggrBtn.setSelection(true);		
			
			Group stateSpaceRepresentationGroup = new Group(paramShell, SWT.NONE);
			stateSpaceRepresentationGroup.setText("State Space Representation");
			stateSpaceRepresentationGroup.setLayout(gridLayout);
			gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			gridData.horizontalSpan = 2;		
			stateSpaceRepresentationGroup.setLayoutData(gridData);
			
			// Only -C, -Z and -A preselect a radio in this group; Compact Data Structure is never
			// checked when the dialog opens.
			final Button dbmBtn = new Button(stateSpaceRepresentationGroup, SWT.RADIO);
			dbmBtn.setText("DBM");	
			dbmBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			if(stateSpaceRepresentation.equals("-C"))
				dbmBtn.setSelection(true);		
			final Button cdsBtn = new Button(stateSpaceRepresentationGroup, SWT.RADIO);
			cdsBtn.setText("Compact Data Structure");	
			cdsBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			final Button uaBtn = new Button(stateSpaceRepresentationGroup, SWT.RADIO);
			uaBtn.setText("Under Approximation");	
			uaBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			if(stateSpaceRepresentation.equals("-Z"))
				uaBtn.setSelection(true);		
			final Button oaBtn = new Button(stateSpaceRepresentationGroup, SWT.RADIO);
			oaBtn.setText("Over Approximation");	
			oaBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			if(stateSpaceRepresentation.equals("-A"))
				oaBtn.setSelection(true);		
			
			Group diagnosticTraceGroup = new Group(paramShell, SWT.NONE);
			diagnosticTraceGroup.setText("Diagnostic Trace");
			diagnosticTraceGroup.setLayout(gridLayout);
			gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			gridData.horizontalSpan = 2;		
			diagnosticTraceGroup.setLayoutData(gridData);
			
			final Button noneDiagTrBtn = new Button(diagnosticTraceGroup, SWT.RADIO);
			noneDiagTrBtn.setText("None");	
			noneDiagTrBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			if(diagTraceOption.equals(""))
				noneDiagTrBtn.setSelection(true);		
			final Button someDiagTrBtn = new Button(diagnosticTraceGroup, SWT.RADIO);
			someDiagTrBtn.setText("Some");	
			someDiagTrBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			if(diagTraceOption.equals("-t0"))
				someDiagTrBtn.setSelection(true);		
			final Button shortDiagTrBtn = new Button(diagnosticTraceGroup, SWT.RADIO);
			shortDiagTrBtn.setText("Shortest");	
			shortDiagTrBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			if(diagTraceOption.equals("-t1"))
				shortDiagTrBtn.setSelection(true);		
			final Button fastDiagTrBtn = new Button(diagnosticTraceGroup, SWT.RADIO);
			fastDiagTrBtn.setText("Fastest");	
			fastDiagTrBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			if(diagTraceOption.equals("-t2"))
				fastDiagTrBtn.setSelection(true);		

			Group extrapolationGroup = new Group(paramShell, SWT.NONE);
			extrapolationGroup.setText("Extrapolation");
			extrapolationGroup.setLayout(gridLayout);
			gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			gridData.horizontalSpan = 2;		
			extrapolationGroup.setLayoutData(gridData);
			
			final Button automaticBtn = new Button(extrapolationGroup, SWT.RADIO);
			automaticBtn.setText("Automatic");	
			automaticBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			if(extrapolationOption.equals("-n0"))
				automaticBtn.setSelection(true);		
			final Button noneExtraBtn = new Button(extrapolationGroup, SWT.RADIO);
			noneExtraBtn.setText("None");	
			noneExtraBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			if(extrapolationOption.equals("-n1"))
				noneExtraBtn.setSelection(true);		
			final Button diffBtn = new Button(extrapolationGroup, SWT.RADIO);
			diffBtn.setText("Difference");	
			diffBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			if(extrapolationOption.equals("-n2"))
				diffBtn.setSelection(true);		
			final Button localBtn = new Button(extrapolationGroup, SWT.RADIO);
			localBtn.setText("Local");	
			localBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			if(extrapolationOption.equals("-n3"))
				localBtn.setSelection(true);		
			final Button luBtn = new Button(extrapolationGroup, SWT.RADIO);
			luBtn.setText("Lower/Upper");	
			luBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			if(extrapolationOption.equals("-n4"))
				luBtn.setSelection(true);		
			
			Group hashTableGroup = new Group(paramShell, SWT.NONE);
			hashTableGroup.setText("Hash Table Size");
			hashTableGroup.setLayout(gridLayout);
			gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			gridData.horizontalSpan = 2;		
			hashTableGroup.setLayoutData(gridData);
			
			// Labels map to flags as 4 MB = -H2, 16 MB = -H4, 64 MB = -H6, 256 MB = -H8 and 512 MB
			// = -H9; the same pairs are used in both directions, here and in the OK handler.
			final Button fourBtn = new Button(hashTableGroup, SWT.RADIO);
			fourBtn.setText("4 MB");	
			fourBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			if(hashTableSize.equals("-H2"))
				fourBtn.setSelection(true);		
			final Button sixteenBtn = new Button(hashTableGroup, SWT.RADIO);
			sixteenBtn.setText("16 MB");	
			sixteenBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			if(hashTableSize.equals("-H4"))
				sixteenBtn.setSelection(true);		
			final Button sixtyFourBtn = new Button(hashTableGroup, SWT.RADIO);
			sixtyFourBtn.setText("64 MB");	
			sixtyFourBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			if(hashTableSize.equals("-H6"))
				sixtyFourBtn.setSelection(true);		
			final Button twoFiveSixBtn = new Button(hashTableGroup, SWT.RADIO);
			twoFiveSixBtn.setText("256 MB");	
			twoFiveSixBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			if(hashTableSize.equals("-H8"))
				twoFiveSixBtn.setSelection(true);		
			final Button fiveOneTwoBtn = new Button(hashTableGroup, SWT.RADIO);
			fiveOneTwoBtn.setText("512 MB");	
			fiveOneTwoBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			if(hashTableSize.equals("-H9"))
				fiveOneTwoBtn.setSelection(true);		
			
			// Checked exactly when reuseOption is "-T"; OK turns it back into "-T" or "".
			final Button reuse = new Button(paramShell, SWT.CHECK);
			reuse.setText("Reuse");
			GridData reuseData = new GridData();
			reuseData.horizontalSpan = 4;
			reuse.setLayoutData(reuseData);
			if(reuseOption.equals("-T"))
				reuse.setSelection(true);
			else
				reuse.setSelection(false);
			
			Button ok = new Button(paramShell, SWT.PUSH);
			ok.setText("OK");
			ok.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
			
			Button cancel = new Button(paramShell, SWT.PUSH);
			cancel.setText("Cancel");
				
			// Turns each radio group back into its flag; when no radio in a group is checked, the
			// group falls back to its default, except the hash table, which falls back to -H7.
			// Cancel closes without changing any flag.
			ok.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent ev){
					if(bfBtn.getSelection())
						searchOrderOption = "-o0";
					else if(dfBtn.getSelection())
						searchOrderOption = "-o1";
					else if(rdfBtn.getSelection())
						searchOrderOption = "-o2";
					else if(ctfBtn.getSelection())
						searchOrderOption = "-o6";
					else
						searchOrderOption = "-o0";
					
					if(noneBtn.getSelection())
						stateSpaceReductionOption = "-S0";
					else if(consBtn.getSelection())
						stateSpaceReductionOption = "-S1";
					else if(aggrBtn.getSelection())
						stateSpaceReductionOption = "-S2";
					else
						stateSpaceReductionOption = "-S1";
					
					// the compact data structure choice keeps the current representation
					if(dbmBtn.getSelection())
						stateSpaceRepresentation = "-C";
					else if(!cdsBtn.getSelection()){
						// Reached only when neither DBM nor Compact Data Structure is checked;
						// with no radio checked at all, this falls back to -C.
						if(uaBtn.getSelection())
							stateSpaceRepresentation = "-Z";
						else if(oaBtn.getSelection())
							stateSpaceRepresentation = "-A";
						else
							stateSpaceRepresentation = "-C";
					}
					
					if(noneDiagTrBtn.getSelection())
						diagTraceOption = "";
					else if(someDiagTrBtn.getSelection())
						diagTraceOption = "-t0";
					else if(shortDiagTrBtn.getSelection())
						diagTraceOption = "-t1";
					else if(fastDiagTrBtn.getSelection())
						diagTraceOption = "-t2";
					else
						diagTraceOption = "";
					
					if(automaticBtn.getSelection())
						extrapolationOption = "-n0";
					else if(noneExtraBtn.getSelection())
						extrapolationOption = "-n1";
					else if(diffBtn.getSelection())
						extrapolationOption = "-n2";
					else if(localBtn.getSelection())
						extrapolationOption = "-n3";
					else if(luBtn.getSelection())
						extrapolationOption = "-n4";
					else
						extrapolationOption = "-n0";
					
					if(fourBtn.getSelection())
						hashTableSize = "-H2";
					else if(sixteenBtn.getSelection())
						hashTableSize = "-H4";
					else if(sixtyFourBtn.getSelection())
						hashTableSize = "-H6";
					else if(twoFiveSixBtn.getSelection())
						hashTableSize = "-H8";
					else if(fiveOneTwoBtn.getSelection())
						hashTableSize = "-H9";
					else
						hashTableSize = "-H7";
					
					if(reuse.getSelection())
						reuseOption="-T";
					else
						reuseOption="";
					
					paramShell.close();	
				}
			});
			cancel.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent event){
					paramShell.close();
				}
			});
			paramShell.pack();
			paramShell.open();
			}
			
			// The CTAV dialog: each radio starts from the stored index or flag, and only OK writes
			// back algorithm, extrapolation and printInfo.
			final Shell paramShell = new Shell(SWT.APPLICATION_MODAL|SWT.CLOSE);
				
			GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			Monitor monitor = paramShell.getMonitor();
						
			Rectangle bounds = monitor.getBounds();
			int x = (bounds.width - 200) / 2;
			int y = (bounds.height - 100) / 2;
					 
			paramShell.setText("Setting parameters");
			paramShell.setLocation(x, y);
			paramShell.setLayout(new GridLayout(2,false));
			
			Group algorithmGroup = new Group(paramShell, SWT.NONE);
			algorithmGroup.setText("Emptiness Algorithms");
			GridLayout gridLayout = new GridLayout();
			algorithmGroup.setLayout(gridLayout);
			gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			gridData.horizontalSpan = 2;		
			algorithmGroup.setLayoutData(gridData);
			
			Button algoBtn1 = new Button(algorithmGroup, SWT.RADIO);
			algoBtn1.setText("Couvreur99");
			if(algorithm==0)
				algoBtn1.setSelection(true);
			Button algoBtn2 = new Button(algorithmGroup, SWT.RADIO);
			algoBtn2.setText("Dijkstra");
			if(algorithm==1)
				algoBtn2.setSelection(true);
			Button algoBtn3 = new Button(algorithmGroup, SWT.RADIO);
			algoBtn3.setText("Tarjan");
			if(algorithm==2)
				algoBtn3.setSelection(true);
			Button algoBtn4 = new Button(algorithmGroup, SWT.RADIO);
			algoBtn4.setText("Dijkstra(UnionFind)");
			if(algorithm==3)
				algoBtn4.setSelection(true);
			
			Group extrapolationGroup = new Group(paramShell, SWT.NONE);
			extrapolationGroup.setText("Extrapolation");
			gridLayout = new GridLayout();
			extrapolationGroup.setLayout(gridLayout);
			gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			gridData.horizontalSpan = 2;		
			extrapolationGroup.setLayoutData(gridData);
			
			Button extrapolationBtn1 = new Button(extrapolationGroup, SWT.RADIO);
			extrapolationBtn1.setText("max_bounds");
			if(extrapolation==0)
				extrapolationBtn1.setSelection(true);
			Button extrapolationBtn2 = new Button(extrapolationGroup, SWT.RADIO);
			extrapolationBtn2.setText("diagonal_ max_bounds");
			if(extrapolation==1)
				extrapolationBtn2.setSelection(true);
			Button extrapolationBtn3 = new Button(extrapolationGroup, SWT.RADIO);
			extrapolationBtn3.setText("LU_bounds");
			if(extrapolation==2)
				extrapolationBtn3.setSelection(true);
			Button extrapolationBtn4 = new Button(extrapolationGroup, SWT.RADIO);
			extrapolationBtn4.setText("diagonal_LU_bounds");
			if(extrapolation==3)
				extrapolationBtn4.setSelection(true);
			
			Group printInfoGroup = new Group(paramShell, SWT.NONE);
			printInfoGroup.setText("Print Options");
			gridLayout = new GridLayout();
			printInfoGroup.setLayout(gridLayout);
			gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			gridData.horizontalSpan = 2;		
			printInfoGroup.setLayoutData(gridData);
			
			Button infoBtn1 = new Button(printInfoGroup, SWT.RADIO);
			infoBtn1.setText("print nothing");
			if(printInfo.equals(""))
				infoBtn1.setSelection(true);				
			Button infoBtn2 = new Button(printInfoGroup, SWT.RADIO);
			infoBtn2.setText("Print counter example");
			if(printInfo.equals("-c"))
				infoBtn2.setSelection(true);				
			Button infoBtn3 = new Button(printInfoGroup, SWT.RADIO);
			infoBtn3.setText("Print state space ");
			if(printInfo.equals("-s"))
				infoBtn3.setSelection(true);				
			Button infoBtn4 = new Button(printInfoGroup, SWT.RADIO);
			infoBtn4.setText("Print the automaton from the formula");
			if(printInfo.equals("-b"))
				infoBtn4.setSelection(true);
			
			Button ok = new Button(paramShell, SWT.PUSH);
			ok.setText("OK");
			ok.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
			
			Button cancel = new Button(paramShell, SWT.PUSH);
			cancel.setText("Cancel");
			
				ok.addSelectionListener(new SelectionAdapter(){
					public void widgetSelected(SelectionEvent ev){
						// Radios map to algorithm indexes 0 to 3 in their display order; with none
						// checked, it becomes 0.
						if(algoBtn1.getSelection())
							algorithm = 0;
						else if(algoBtn2.getSelection())
							algorithm = 1;
						else if(algoBtn3.getSelection())
							algorithm = 2;
						else if(algoBtn4.getSelection())
							algorithm = 3;
						else 
							algorithm = 0;
						
						// Radios map to extrapolation 0 to 3 in display order; with none checked,
						// it becomes 3, the same as the run() default.
						if(extrapolationBtn1.getSelection())
							extrapolation = 0;
						else if(extrapolationBtn2.getSelection())
							extrapolation = 1;
						else if(extrapolationBtn3.getSelection())
							extrapolation = 2;
						else if(extrapolationBtn4.getSelection())
							extrapolation = 3;
						else 
							extrapolation = 3;
						
						if(infoBtn1.getSelection())
							printInfo = "";
						else if(infoBtn2.getSelection())
						{
							// Choosing "Print counter example" overrides the algorithm picked
							// above with 0, e.g. Tarjan plus counter example sends -a0 -e.. -c.
							printInfo = "-c";
							algorithm = 0;
						}
						else if(infoBtn3.getSelection())
							printInfo = "-s";
						else if(infoBtn4.getSelection())
							printInfo = "-b";									
						else
							printInfo = "";
						
						paramShell.close();	
					}
				});
				
				cancel.addSelectionListener(new SelectionAdapter(){
					public void widgetSelected(SelectionEvent event){
						paramShell.close();
					}
				});
			
			paramShell.pack();
			paramShell.open();
			}
	});

	// Inserts a blank row at the selected index in both lists, so the selected row and those below
	// it move down one; the new row becomes the selection. Example: rows [blank, A, B] with B
	// selected become [blank, A, new, B], with the new row selected.
	insertBtn.addSelectionListener(new SelectionAdapter() {
		public void widgetSelected(SelectionEvent ev) {
			QueryFile qeFile = new QueryFile();
			int index = overviewList.getSelectionIndex();
			
			qeFile.setQuery(" ");
			qeFile.setComment(" ");			
			
			propertyList.add(index, qeFile);
			// List.add(String, int) inserts at that index, keeping overviewList aligned with the
			// propertyList insert just above.
			overviewList.add(" ", index);
			overviewList.setSelection(index);
			// These setText calls go through the modify listeners and write " " into the new row's
			// query and comment.
			queryEditor.setText(" ");
			commentEditor.setText(" ");
			
			System.out.println("**************List size after insert: "+propertyList.size());
			propertyIsNotSaved = true;
		}
	});

	// Removes the same index from both lists. The row above is selected next, or row 0 when the
	// first row was removed. Removing the last row leaves the blank row that an empty file opens
	// with.
	removeBtn.addSelectionListener(new SelectionAdapter() {
		public void widgetSelected(SelectionEvent ev) {
			// Also stored in the static selection, so constructQuery and the check result text see
			// the row as it was before removal.
			selection = overviewList.getSelectionIndex();
			propertyList.remove(selection);
			overviewList.remove(selection);
			if(propertyList.isEmpty()){
				propertyList.add(new QueryFile(" ", " "));
				overviewList.add(" ");
			}
			// Example: removing row 3 of five selects row 2 and loads its query and comment into
			// the editors; removing row 0 selects the row that has moved up into index 0.
			if(selection>=1){
				overviewList.setSelection(selection-1);
				queryEditor.setText(propertyList.get(selection-1).getQuery());
				commentEditor.setText(propertyList.get(selection-1).getComment());
			}
			else
			{
				overviewList.setSelection(selection);
				queryEditor.setText(propertyList.get(selection).getQuery());
				commentEditor.setText(propertyList.get(selection).getComment());
			}
			// Re-read so that selection matches the row now highlighted after the removal.
			selection = overviewList.getSelectionIndex();
			System.out.println("**************List size after remove: "+propertyList.size());
		}
	});

	// Loads the clicked row into the editors. A query that is exactly " " shows the list text
	// instead, and a comment that is exactly " " is shown as empty, which the comment listener
	// then stores as "".
	overviewList.addSelectionListener(new SelectionAdapter(){
		public void widgetSelected(SelectionEvent ev){		
			selection = overviewList.getSelectionIndex();
			System.out.println("&&&&&&&&&&&&Item is selected: "+selection);
			boolean notSaved = propertyIsNotSaved;
	
			if(!propertyList.get(selection).getQuery().equals(" "))
			{
				queryEditor.setText(propertyList.get(selection).getQuery());
			}
			else{
				queryEditor.setText(overviewList.getItem(selection));
			}			
	
			if(!propertyList.get(selection).getComment().equals(" "))
			{
				commentEditor.setText(propertyList.get(selection).getComment());
			}
			else{
				commentEditor.setText("");			
			}
			// Rewrites the temp query files for the newly selected row. The flag that the setText
			// calls above raise is put back, so pending edits still ask to be saved.
			constructQuery();
			propertyIsNotSaved = notSaved;
	
		}		
	});
	
	// Opens a read-only view of every result row joined with "\n", leaving out the SEPERATOR rows;
	// blank rows stay, so each check's output remains visibly apart.
	resultList.addMouseListener(new MouseAdapter(){
		public void mouseDoubleClick(MouseEvent e){
			Shell shell = new Shell(SWT.APPLICATION_MODAL|SWT.CLOSE);
			shell.setLocation(400, 400);
			shell.setSize(600, 400);
			shell.setText("Check Result");
			final Text result = new Text(shell, SWT.MULTI|SWT.WRAP|SWT.V_SCROLL|SWT.BORDER);
			result.setBounds(0,0,595,385);
			result.setEditable(false);
			result.setBackground(new Color(null, 255, 255, 255));
			String[] content = resultList.getItems();
			String str = "";
			System.out.println("content length: "+content.length);
			for(int i =0; i<content.length; i++)
			{
				String curr = content[i];
				if(!curr.equals(SEPERATOR))
				str+=curr+"\n";
			}
			result.setText(str);
			shell.open();			
		}		
	});
	
	// Writes the list to <project>/<name>.mtl, the same file loaded by run(). When the file exists
	// it is deleted and rewritten; either way the layout matches the close-time save, and the
	// unsaved flag is cleared afterwards.
	saveBtn.addSelectionListener(new SelectionAdapter(){
		public void widgetSelected(SelectionEvent ev){
			File theQueryFile = null;
			
			if(System.getProperty("os.name").equals("Windows XPXP"))
				theQueryFile = new File(currentProject+File.separator+projectName+".q");
			if(System.getProperty("os.name").equals("Windows VistaVista"))
				theQueryFile = new File(currentProject+File.separator+projectName+".q");
			theQueryFile = new File(currentProject+File.separator+projectName+".mtl");
			System.out.println("++++++"+theQueryFile);
							
			if(theQueryFile.exists()){
				System.out.println("The query file exists");
				try{
					theQueryFile.delete();
					PrintStream out = new PrintStream(new FileOutputStream(theQueryFile));
					out.println("//This property file saved for CTAV ");
					out.println();
					System.out.println("===================the index selected: "+overviewList.getSelectionIndex());
					if(!overviewList.getItem(0).equals(" ")){
						if(!overviewList.getItem(0).equals("")){
							out.println("/*");
							out.println(propertyList.get(0).getComment());
							out.println("*/");
							out.println(overviewList.getItem(0));
						}
					}
					for(int i=1; i<overviewList.getItemCount();i++){						
						out.println("/*");
						System.out.println(propertyList.get(i).getComment());
						out.println(propertyList.get(i).getComment());
						out.println("*/");
						System.out.println(overviewList.getItem(i));
						if(overviewList.getItem(i).equals(""))
							out.println(" ");
						else{
							out.println(overviewList.getItem(i));
						}
						// Rebuilds each saved row's QueryFile from the list text, keeping the
						// comment already stored for that row.
						propertyList.set(i, new QueryFile(overviewList.getItem(i), propertyList.get(i).getComment()));
						out.println();
					}
					out.close();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				propertyIsNotSaved = false;
			}
			else{
				System.out.println("The query file not exist");
				try{
					PrintStream out = new PrintStream(new FileOutputStream(theQueryFile));
					out.println("//This property file saved for CTAV ");
					out.println();
					if(!overviewList.getItem(0).equals(" ")){
						if(!overviewList.getItem(0).equals("")){
							out.println("/*");
							out.println(propertyList.get(0).getComment());
							out.println("*/");
							out.println(overviewList.getItem(0));
						}
					}
						
					for(int i=1; i<overviewList.getItemCount();i++){											
						out.println("/*");
						System.out.println(propertyList.get(i).getComment());
						out.println(propertyList.get(i).getComment());
						out.println("*/");
						System.out.println(overviewList.getItem(i));
						if(overviewList.getItem(i).equals(""))
							out.println(" ");
						else{
							out.println(overviewList.getItem(i));
						}
						propertyList.set(i, new QueryFile(overviewList.getItem(i), propertyList.get(i).getComment()));
						out.println();
					}
					out.close();
				}
				catch (Exception e) {
					e.printStackTrace();
				}					
			}
			propertyIsNotSaved = false;
		}
	});

	// open() returns null when the dialog is cancelled; then nothing is written or marked saved.
	// The checks below also skip "./" and ".\", which an empty name in filter path "." gives.
	saveQueryBtn.addSelectionListener(new SelectionAdapter(){
		public void widgetSelected(SelectionEvent ev){				
			String queryFileName="";
				
			FileDialog fd = new FileDialog(shell, SWT.SAVE);
			fd.setText("Save a query file");
			fd.setFilterPath(".");
			String [] filterExt = {"*.mtl","*.q","*.*"};
			fd.setFilterExtensions(filterExt);
			if(fd.open()==null)
				return;
				
			try{
				// The chosen file is filter path + separator + file name, e.g. "/home/u" and
				// "props.mtl" give "/home/u/props.mtl".
				queryFileName=fd.getFilterPath()+File.separator+fd.getFileName();
				System.out.println(queryFileName);
				if(!queryFileName.equals(""))
					if(!queryFileName.equals("./"))
						if(!queryFileName.equals(".\\")){
							PrintStream out = new PrintStream(new FileOutputStream(queryFileName));
							out.println("//This property file saved for CTAV ");
							out.println();
							if(!overviewList.getItem(0).equals(" "))
								if(!overviewList.getItem(0).equals("")){
									out.println("/*");
									out.println(propertyList.get(0).getComment());
									out.println("*/");
									out.println(overviewList.getItem(0));
								}
							for(int i=1; i<overviewList.getItemCount();i++){
								out.println("/*");
								System.out.println(propertyList.get(i).getComment());
								out.println(propertyList.get(i).getComment());
								out.println("*/");
								System.out.println(overviewList.getItem(i));
								if(overviewList.getItem(i).equals(""))
									out.println(" ");
								else{
									out.println(overviewList.getItem(i));
								}
								propertyList.set(i, new QueryFile(overviewList.getItem(i), propertyList.get(i).getComment()));
								out.println();
							}
							out.close();			
						}
			}
			catch(Exception e){
				e.printStackTrace();
			}
			propertyIsNotSaved = false;
		}
	});
	
	
	// Runs the checker on the selected row. It writes the temp query file, builds the option
	// strings, starts the process and waits for it behind progress dialogs, then shows the output
	// in the result list and can offer to save the trace.
	checkBtn.addSelectionListener(new SelectionAdapter(){
		public void widgetSelected(SelectionEvent ev){
			String osName = "os.name";
			String dir = "user.dir";
			String home = "user.home";

			// Rewrites the temp query files from the selected row, so edits made since the last
			// selection change are what the checker sees.
			constructQuery();//Call function to prepare query files for each selections
			counterExampleTrace = "";//holds the trace of this check only

			String xmlFile="";
			String qFile="";			

			// With the defaults this gives " -o0 -S1 -C -H8  -n0 -T"; the doubled space comes from
			// the empty diagnostic trace flag. These flags are used only on the verifyta branch.
			option = " " +
					searchOrderOption + " " +
					stateSpaceReductionOption+ " " +
					stateSpaceRepresentation+ " " +
					hashTableSize+ " " +
					diagTraceOption+ " " +
					extrapolationOption+ " " +
					reuseOption ;

			System.out.println("**********"+option);

			// With the defaults this is " -a0 -e3 " (empty printInfo gives the trailing space);
			// choosing counter example gives " -a0 -e3 -c".
			ctavOption = " -a"+algorithm+" "+"-e"+extrapolation+" "+printInfo;
			System.out.println("//////"+ctavOption);
		
			/*processing thread*/		
		    Runtime rt = Runtime.getRuntime();
		    try{
		    	// The ctav branch runs whenever os.name matches neither exact string; the else
		    	// branch runs verifyta.
		    	if(!System.getProperty(osName).equals("Windows XPXP")&&
		    			!System.getProperty(osName).equals("Windows VistaVista")){		    		
//		    		Check if we have the XML file
		    		xmlFile = aProject;
		    		qFile = tempQueryFileNameOfCTAV;		    		
		    		System.out.println(System.getProperty(dir));
		    		System.out.println(System.getProperty(home));
		    		
		    		if(xmlFile.equals("")){			    			
		    			System.out.println("Please select a project to check.");
		    			MessageDialog.openError(null, "Error", "Please select a project to check.");
		    			return;
		    		}
		    		
			//		Check if we have a query file
			    	if((aQueryFile.equals("")&&overviewList.getItemCount()==0)||
			    			(aQueryFile.equals("./")&&overviewList.getItemCount()==0)||
			    			(aQueryFile.equals(".\\")&&overviewList.getItemCount()==0)){
		    			// Reached only when the overview list has no rows and aQueryFile is "",
		    			// "./" or ".\"; with at least one row the check goes ahead using the temp
		    			// query file.
		    			System.out.println("Please select a query file or input a query.");
		    			MessageDialog.openError(null, "Error", "Please select a query file or input a query.");
		    			return;
		    		}

					// The checker, the XML path and the query file go as separate arguments, so
					// user.dir and the XML path may contain spaces. The options split on spaces.
					List<String> command = new ArrayList<String>(Arrays.asList(
		    				System.getProperty(dir)+File.separator+
		    				"ctav"+File.separator+"ctav.exe",
								xmlFile, qFile));
					// Trimming before the split removes the trailing space, so " -a0 -e3 " becomes
					// just ["-a0", "-e3"], with no empty argument.
					command.addAll(Arrays.asList(ctavOption.trim().split(" +")));
					// The checker path sits under user.dir/ctav, so it depends on the JVM working
					// directory. info.txt and error.txt below are relative paths and land in that
					// same directory.
					p = rt.exec(command.toArray(new String[0]));
					fos=new FileOutputStream("info.txt");
					in = p.getInputStream();
					// For "-s", info.txt is created and closed empty and stdout goes to
					// StateSpace.txt instead, which is why the result rows are skipped for this
					// option further down.
					if(printInfo.equals("-s"))
					{
						fos.close();
						FileOutputStream fosStateSpace = new FileOutputStream("StateSpace.txt");
						sg = new StreamGobbler(in, "Info", fosStateSpace);
					}
					else{
						sg = new StreamGobbler(in, "Info", fos);
					}
					// stderr is drained at the same time by its own gobbler writing error.txt, so
					// a checker that fills the error pipe can't block before stdout ends.
					fos2=new FileOutputStream("error.txt");
					error = p.getErrorStream();//read process -> get error result
					StreamGobbler sg2 = new StreamGobbler(error, "Error",fos2);					
					// run(true, true, ...) runs the runnable off the UI thread and blocks this
					// handler until it returns. Cancelling destroys the process and throws
					// InterruptedException, which run() passes on to the outer catch, so the rest
					// of the check is skipped.
					ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
					dialog.run(true, true, new IRunnableWithProgress(){
						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
							monitor.setTaskName("Model checking, please wait...");
							try{						
								sg.start();
								sg2.start();
								// Busy-waits until the stdout gobbler reaches end of stream,
								// reporting one unit of work per pass so the dialog keeps moving.
								while (sg.isAlive())
									if(monitor.isCanceled ()){
										p.destroy();
										throw new InterruptedException();
									}else{
										monitor.worked(1);
									}
							}finally{
								monitor.done();
							}
						}	
					});
					
					// The gobbler has already read stdout to its end, so the rows shown come from
					// info.txt, which is read back below.
					BufferedReader br = new BufferedReader(new InputStreamReader(in));
					String lineStr;
					List<String> result = new ArrayList<String>();
					while((lineStr=br.readLine())!=null)
					{
						checkResult+=lineStr;
						checkResult+="\n";
						result.add(lineStr);
						System.out.println(lineStr);
					}
					
					// Waits for the error gobbler started above to reach the end of stderr.
					ProgressMonitorDialog dialog2 = new ProgressMonitorDialog(shell);
					dialog2.run(true, true, new IRunnableWithProgress(){
						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
							monitor.setTaskName("Model checking, please wait...");
							try{						
								while(sg2.isAlive())
									if(monitor.isCanceled ()){
										p.destroy();
										throw new InterruptedException();
									}else{
										monitor.worked(1);
									}
							}finally{
								monitor.done();
							}
						}	
					});
					
					// stderr has likewise been read to its end by its gobbler; error.txt holds its
					// lines.
					BufferedReader brError = new BufferedReader(new InputStreamReader(error));//process Error
					String errorStr;
					List<String> errorResult = new ArrayList<String>();
					while((errorStr=brError.readLine())!=null)
					{
						counterExampleTrace += errorStr;
						counterExampleTrace += "\n"; 
						errorResult.add(errorStr);
						System.out.println(errorStr);
					}
				
		    		// Exit status 0 counts as finished and any other value as failed; with "-s" a
		    		// success message also gives the StateSpace.txt path under user.dir.
		    		int status = p.waitFor();
		    		if(status==0 && printInfo.equals("-s"))
		    			MessageDialog.openInformation(null, "State space", "The state space is saved in "+
		    					System.getProperty(dir)+File.separator+"StateSpace.txt");
		    		if(status==0&&!printInfo.equals("-s"))
		    				MessageDialog.openInformation(null, "Info", "Model checking finished!");
		    		if(status!=0)
		    		{
		    			System.out.println("Model checking failed!");   
		    			MessageDialog.openInformation(null, "Info", "Model checking failed!");
		    		}
								    		

		    		// Both gobblers have ended and closed their files, so info.txt is complete
		    		// here. For "-s" it is empty.
		    		String resultFromThread = getCheckInfoOfThread("info.txt");
		    		getErrorInfoOfThread("error.txt");
		    		
		    		// Added rows are the output lines, then "", SEPERATOR and "". Selecting
		    		// count-2 highlights that SEPERATOR row, e.g. 3 output rows make 6 rows and
		    		// select index 4.
		    		if((!checkResult.equals(""))||(!resultFromThread.equals(""))){
		    			if(!printInfo.equals("-s"))
		    			{
		    				for(int i =0; i<result.size(); i++)
		    					resultList.add(result.get(i));
		    				// split drops trailing empty strings, so "a\nb\n" gives two rows; an
		    				// empty resultFromThread gives one "" element and so adds one blank
		    				// row.
		    				String[] splitStr=resultFromThread.split("\n");
		    				for(int i=0; i<splitStr.length;i++)
		    					resultList.add(splitStr[i]);
		    				resultList.add("");
		    				resultList.add(SEPERATOR);
		    				resultList.add("");
		    				int tempIndex = resultList.getItemCount();  				
		    				resultList.setSelection(tempIndex-2);
		    			}
		    		}
		    		
		    		// Cleared so the next check starts with empty output. counterExampleTrace is
		    		// cleared when a check starts, as the trace save below still reads it.
		    		checkResult = "";//clean the original checkresult
		    		/***Save the trace file.**/
		    		if( diagTraceOption.equals("-t0")||diagTraceOption.equals("-t1")||diagTraceOption.equals("-t2")){
		    			System.out.println("Do you want to save diagnostic trace?");
	
		    			boolean b = MessageDialog.openConfirm(null, "Svave Trace", "Do you want to save diagnostic trace?");
		    			System.out.println(b);
	
		    			if(b)
		    			{
		    				String traceFileName="";
	
		    				// The file is written with a comment header, a blank line and then the
		    				// trace. A failure to open it is printed and does not stop the
		    				// handler.
		    				FileDialog fd = new FileDialog(new Shell(), SWT.SAVE);
		    				fd.setText("Save a query file");
		    				fd.setFilterPath(".");
	
		    				fd.open();
		    				try{
		    					traceFileName=fd.getFilterPath()+File.separator+fd.getFileName();
		    					System.out.println(traceFileName);
		    					if(!traceFileName.equals("")){												
		    						PrintStream traceOut = new PrintStream(
		    							new FileOutputStream(traceFileName));
		    						traceOut.println("//Trace file saved <Tracer@Example>");
		    						traceOut.println();
		    						traceOut.println(counterExampleTrace);
		    						traceOut.close();
		    					}											
		    				}
		    				catch(Exception e){
		    					e.printStackTrace();
		    				}
		    			}
		    		}///End of save trace file.
		    	}
		    	else
		    	{		    		
		    		xmlFile = aProject;
		    		System.out.println("~~~~XML File: "+ xmlFile);
		    		// verifyta takes temp.q, which constructQuery writes only under the same
		    		// os.name test that leads here.
		    		qFile = tempQueryFileNameOfUppaal;
		    		
		    		System.out.println(System.getProperty(dir));
		    		System.out.println(System.getProperty(home));
		    		
		    		if(xmlFile.equals("")){			    			
		    			System.out.println("Please select a project to check.");
		    			MessageDialog.openError(null, "Error", "Please select a project to check.");
		    			return;
		    		}
		    		
			    	if((aQueryFile.equals("")&&overviewList.getItemCount()==0)||
			    			(aQueryFile.equals("./")&&overviewList.getItemCount()==0)||
			    			(aQueryFile.equals(".\\")&&overviewList.getItemCount()==0)){
		    			System.out.println("Please select a query file or input a query.");
		    			MessageDialog.openError(null, "Error", "Please select a query file or input a query.");
		    			return;
		    		}
			    		
					// Runtime.exec(String) splits the command on whitespace, so the doubled spaces
					// in option produce no empty arguments, while a space inside user.dir or the
					// XML path would split that path into two arguments.
					p = rt.exec(
			    			System.getProperty(dir)+File.separator+
				    		"uppaal"+File.separator+"verifyta.exe" +
				    		option + " " + 
				    		xmlFile + " " + qFile);
				
					fos=new FileOutputStream("info.txt");
					in = p.getInputStream();
					// On this branch stdout is drained first; the stderr gobbler is created and
					// started only after the first dialog ends.
					StreamGobbler sg = new StreamGobbler(in, "Info", fos);
					
					ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
					dialog.run(true, true, new IRunnableWithProgress(){
						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
							// The huge task total keeps the bar from filling while worked(1) is
							// reported on every pass of the wait loop.
							monitor.beginTask("Model checking, please wait...", 1000000000);
							try{						
								sg.start();
								while (sg.isAlive())
									if(monitor.isCanceled ()){
										p.destroy();
										throw new InterruptedException();
									}else{
										monitor.worked(1);
									}
							}finally{
								monitor.done();
							}
						}	
					});
					
					BufferedReader br = new BufferedReader(new InputStreamReader(in));
					String lineStr;
					List<String> result = new ArrayList<String>();
					
					while((lineStr=br.readLine())!=null)
					{
						checkResult+=lineStr;
						checkResult+="\n";
						System.out.println("%%%%%%%%%%%%%%%%%%%"+checkResult);
						result.add(lineStr);
						System.out.println("%%%%%%%%%%%%%%%%%%% lineStr: "+lineStr);
						System.out.println(lineStr);
					}
					error = p.getErrorStream();//read process -> get error result
					fos2=new FileOutputStream("error.txt");
										
					StreamGobbler sg2 = new StreamGobbler(error, "Error", fos2);
					
					ProgressMonitorDialog dialog2 = new ProgressMonitorDialog(shell);
					dialog2.run(true, true, new IRunnableWithProgress(){
						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
							monitor.beginTask("Model checking, please wait...", 1000000000);
							try{						
								sg2.start();
								while(sg2.isAlive())
									if(monitor.isCanceled ()){
										p.destroy();
										throw new InterruptedException();
									}else{
										monitor.worked(1);
									}
							}finally{
								monitor.done();
							}
						}	
					});

					BufferedReader brError = new BufferedReader(new InputStreamReader(error));//process Error
					String errorStr;
					List<String> errorResult = new ArrayList<String>();
					
					while((errorStr=brError.readLine())!=null)
					{
						counterExampleTrace += errorStr;
						counterExampleTrace += "\n";
						errorResult.add(errorStr);
						System.out.println(errorStr);
					}
					
					// Reads back what the two gobblers wrote; a missing or unreadable file gives
					// "".
					String resultFromThread = getCheckInfoOfThread("info.txt");
					String errorFromThread = getErrorInfoOfThread("error.txt");

					int status = p.waitFor();

					if(status==0)
					{
						System.out.println("Model checking finished!");
						MessageDialog.openInformation(null, "Info", "Model checking finished!");
					}
					else
					{
						System.out.println("Model checking failed!");   
						MessageDialog.openInformation(null, "Info", "Model checking failed!");
					}
					
					// no regular output: report the errors
					if(checkResult.equals("")&&resultFromThread.equals("")){
						if(!checkResult.equals("")){
							resultList.add(propertyList.get(selection).getQuery() +"  ==> [ERROR] "+ checkResult);
							resultList.add(SEPERATOR);
							int tempIndex = resultList.getItemCount();
							resultList.setSelection(tempIndex-2);
						}
						if(!resultFromThread.equals(""))
						{
							resultList.add(propertyList.get(selection).getQuery() + "  ==> [ERROR] "+ resultFromThread);
							resultList.add(SEPERATOR);
							int tempIndex = resultList.getItemCount();
							resultList.setSelection(tempIndex-2);
						}
						if(!errorFromThread.equals("")){
							resultList.add(propertyList.get(selection).getQuery() +"  ==> [ERROR] "+ errorFromThread);
							resultList.add(SEPERATOR);
							int tempIndex = resultList.getItemCount();
							resultList.setSelection(tempIndex-2);
						}
						
						if(!counterExampleTrace.equals("")){
							resultList.add(propertyList.get(selection).getQuery()+"  ==> [ERROR] "+ counterExampleTrace);
							resultList.add(SEPERATOR);
							int tempIndex = resultList.getItemCount();
							resultList.setSelection(tempIndex-2);
						}
					}
					else{
						// The two phrases are tested separately: "Property is NOT satisfied" does
						// not contain "Property is satisfied", so one output text picks at most
						// one block. Output containing neither phrase adds no rows.
						if(checkResult.contains("Property is satisfied")||resultFromThread.contains("Property is satisfied")){
							for(int i =0; i<result.size(); i++)
								resultList.add(result.get(i));
							
							String[] splitStr=resultFromThread.split("\n");
							for(int i=0; i<splitStr.length;i++)
								resultList.add(splitStr[i]);
							
							resultList.add("");
							// The verdict row uses the list text of the selected row, e.g. "A[] x
							// ==> Property is satisfied".
							resultList.add(overviewList.getItem(selection) + "  ==> Property is satisfied");
							resultList.add(SEPERATOR);
							resultList.add("");
							int tempIndex = resultList.getItemCount();
							resultList.setSelection(tempIndex-2);
						}
						if(checkResult.contains("Property is NOT satisfied")||resultFromThread.contains("Property is NOT satisfied"))
						{							
							for(int i =0; i<result.size(); i++)
								resultList.add(result.get(i));
							
							String[] splitStr=resultFromThread.split("\n");
							for(int i=0; i<splitStr.length;i++)
								resultList.add(splitStr[i]);
							
							resultList.add("");
							resultList.add(overviewList.getItem(selection) + "  ==> Property is NOT satisfied");
							resultList.add(SEPERATOR);
							resultList.add("");
							int tempIndex = resultList.getItemCount();
							resultList.setSelection(tempIndex-2);
						}
					}
					
					checkResult = "";//clean the original checkresult
									
					/***Save the trace file.**/
					if( diagTraceOption.equals("-t0")||diagTraceOption.equals("-t1")||diagTraceOption.equals("-t2")){
						System.out.println("Do you want to save diagnostic trace?");

						boolean b = MessageDialog.openConfirm(null, "Svave Trace", "Do you want to save diagnostic trace?");
						System.out.println(b);

						if(b)
						{
							String traceFileName="";

							FileDialog fd = new FileDialog(new Shell(), SWT.SAVE);
							fd.setText("Save a query file");
							fd.setFilterPath(".");

							fd.open();
							try{
								traceFileName=fd.getFilterPath()+File.separator+fd.getFileName();
								System.out.println(traceFileName);
			
								if(!traceFileName.equals("")){												
									PrintStream traceOut = new PrintStream(
											new FileOutputStream(traceFileName));
									traceOut.println("//Trace file saved <Tracer@Example>");
									traceOut.println();
									traceOut.println(counterExampleTrace);
									traceOut.close();
								}											
							}
							catch(Exception e){
								e.printStackTrace();
							}
						}
					}										
					//End of save trace file.
			   }
			}
			catch(Exception e){
			    	e.printStackTrace();
			}						
		}
	});
		
	}
	
	/**
	 * Writes the selected row to the temp files that the checker reads. temp.q (a header, the
	 * comment editor text in a block comment, then the query) is written only under the two exact
	 * os.name values; temp.mtl with just the query is written in every case. It reads the static
	 * widgets and selection, so it works only after run() has built the window.
	 */
	public static void constructQuery()
	{	
		if(System.getProperty("os.name").equals("Windows XPXP")||System.getProperty("os.name").equals("Windows VistaVista"))	
		try{
			PrintStream out = new PrintStream(new FileOutputStream(tempQueryFileNameOfUppaal));
			out.println("//This file saved for CTAV");
			out.println();
			out.println("/*");
			out.println(commentEditor.getText());
			out.println("*/");
			out.println(overviewList.getItem(selection));
			out.close();
			}catch(Exception e){e.printStackTrace();}	
	
		try{
			PrintStream out = new PrintStream(new FileOutputStream(tempQueryFileNameOfCTAV));
			out.println(overviewList.getItem(selection));
			out.close();
			}catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * Return the widgets of the most recent window; they are null before the first run().
	 */
	public static org.eclipse.swt.widgets.List getOverviewList(){
		return overviewList;
	}
	
	public static Text getQueryFileEditor(){
		return queryEditor;
	}
	
	public static Text getCommentEditor(){
		return commentEditor;
	}
	
	public static org.eclipse.swt.widgets.List getResultList(){
		return resultList;
	}
	
	/**
	 * Reads the whole file, adding "\n" after each line, e.g. lines "a" and "b" give "a\nb\n". If
	 * the file is missing or unreadable, the stack trace is printed and the text read so far is
	 * returned, which is "" when opening fails.
	 */
	public String getCheckInfoOfThread(String fileName)
	{//读info文件，返回String
		String checkResultOfThread = "";
		try{
			FileInputStream fis = new FileInputStream(fileName);
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			int lineNum = 1;
			while((line=br.readLine())!=null){
				checkResultOfThread+= line;
				checkResultOfThread+="\n";					
				System.out.println("++++++checkResultOfThread: "+"("+lineNum+")"+" "+line);
				lineNum++;
			}					
			br.close();
			return checkResultOfThread;
		}
		catch(Exception e){
			e.printStackTrace();
		}		
		return checkResultOfThread;
	}
	
	/**
	 * Same reading as getCheckInfoOfThread, without the per-line console echo; returns "" when the
	 * file cannot be opened.
	 */
	public String getErrorInfoOfThread(String fileName)
	{//读error文件，返回String
		String errorInfoOfThread = "";
		try{
			FileInputStream fis = new FileInputStream(fileName);
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			while((line=br.readLine())!=null){
				errorInfoOfThread+= line;
				errorInfoOfThread+="\n";					
			}
			br.close();
			return errorInfoOfThread;
		}
		catch(Exception e){
			e.printStackTrace();
		}		
		return errorInfoOfThread;
	}
	
	/**
	 * Deletes the two temp query files and info.txt and error.txt, all resolved against the
	 * working directory; StateSpace.txt is left in place.
	 */
	public void dispose()
	{
		File tqfu = new File(tempQueryFileNameOfUppaal);
		tqfu.delete();

		File tqfc = new File(tempQueryFileNameOfCTAV);
		tqfc.delete();

		File infoFile = new File("info.txt");
		infoFile.delete();
		File errorFile = new File("error.txt");
		errorFile.delete();
	}
	
	/**
	 * Stores file as aQueryFile, the value the Check handler tests, and returns it.
	 */
	public static String getQueryFile(String file){
		aQueryFile = file;		
		return aQueryFile;
	}
	
	/**
	 * Stores the XML path that the Check handler passes to the checker; run() calls it after
	 * writing the project XML.
	 */
	public static String getProject(String project){
		aProject = project;
		return aProject;
	}
	
	/**
	 * Replaces the shared parsed list and returns it; run() sets the list again from the parser
	 * each time it opens the window.
	 */
	public static List<QueryFile> getQueryFileList(List<QueryFile> qfList){
		aQueryFileList = qfList;
		return aQueryFileList;
	}
	
	
	/**
	 * A thread that drains one process stream line by line, echoing each line to the console with
	 * its type prefix and, when a redirect is given, copying it to that stream. Draining a stream
	 * on its own thread keeps the process from blocking on a full pipe.
	 */
	class StreamGobbler extends Thread{
		InputStream is;
		String type;
		OutputStream os;
		
		/**
		 * Without a redirect, lines are only echoed to the console.
		 */
		StreamGobbler(InputStream is, String type) {
			this(is, type, null);
		}
		
		StreamGobbler(InputStream is, String type, OutputStream redirect){
			this.is = is;
			this.type = type;
			this.os = redirect;
		}
		
		@Override
		public void run() {
			try {
				PrintWriter pw = null;
				if(os!=null){
					pw = new PrintWriter(os);
				}
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br  = new BufferedReader(isr);
				String line= null;
				// Ends when the process closes the stream, which happens when it exits or is
				// destroyed by a cancel; isAlive() then turns false for the waiting progress loop.
				while((line = br.readLine())!=null) {
					if(pw!=null) {
						pw.println(line);							
					}
					System.out.println(type + ">" + line);
				}
				// The PrintWriter has no auto-flush, so lines reach the redirect only here, at end
				// of stream. Closing it flushes and closes the redirect.
				if(pw != null){
					pw.close();
				}
			}catch(IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}
}
