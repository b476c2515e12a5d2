/*
 * Shows and edits a grid of cargo items inside an SWT group, and turns that grid into the items
 * section of a document. Rows come from three places: load reads them from an XML container, and
 * two modal dialogs add rows or edit the one checked row. Both dialogs are built by getForm, which
 * reassigns the shared input-field members on every call, so the dialog's button handlers always
 * read the widgets of the dialog currently open. After each add, edit or delete, setTotales
 * recomputes the read-only weight, value and quantity totals from the grid. create checks every
 * row against the load condition held in datosGrales, then copies the rows and totals into a JAXB
 * CpfType.
 */
package cpf.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.AttrContainer;
import ProcesadorDocumentos.XMLHelpers.ContainerItem;

import ferroviario.gui.form.actions.VersionAction;
import ferroviario.gui.util.TPBulto;

import gui.componentes.AreaText;
import gui.componentes.Campo;
import gui.util.Util;

import java.util.Enumeration;
import java.util.Properties;

import locaciones.componentes.Pais;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import properties.util.PropertiesUtil;

import tif.gui.componentes.DatosGenerales;
import tif.schema.DocumentoType;
import tif.schema.ObjectFactory;

public class Items
{
	private Composite parent;
	private Group composite;
	private Color guiColor;
	private Image winLogo;
	private Font fuente;
	/**
	 * Ten columns, by index: 0 item number, 1 Marcas, 2 Cod Bulto, 3 origin, 4 description, 5
	 * weight, 6 US$ value, 7 NALADI code, 8 quantity, 9 observation. load, create, setForm,
	 * agregar, modificar and setTotales all address cells by these indices, so adding or
	 * reordering a column means changing every one of them.
	 */
	private Table grilla;
	private TableColumn tc_Obs;
	/**
	 * The two widths used for the Observación column. More than six rows selects tc_min (88) and
	 * six or fewer selects tc_max (105); load, agregar and eliminar all apply this rule after the
	 * row count changes.
	 */
	private int tc_min = 88;
	private int tc_max = 105;
	
	/**
	 * These dialog widgets are replaced each time getForm runs. They point at the most recently
	 * built dialog and are meaningless until getForm has been called.
	 */
	private Campo  marcas;
	private Campo  codBulto;
	private Label  lb_bulto;
	private Campo  origMercancia;
	private Label  lb_origenMerc;
	private AreaText descMercancia;
	private Campo  peso;
	private Campo  valor;
	private Campo  codNaladi;
	private Campo  cantidad;
	private Campo  observaciones;
	private Campo pesoTotal;
	private Campo valorTotal;
	private Campo cantTotal;
	/**
	 * When true, the verify listeners on Peso, Valor and Cantidad accept any text. setForm raises
	 * the flag only while it copies stored cell values into the dialog, so those values are not
	 * filtered out.
	 */
	private boolean soloNumeros = false;
	
	/**
	 * Supplies condCarga, whose text ("S", "N" or other) decides in create whether items are
	 * required, forbidden or ignored.
	 */
	private DatosGenerales datosGrales;
	
	
	/**
	 * Builds all widgets straight away through init, so parent must already be a live composite
	 * when the object is created.
	 */
	public Items( Composite parent, Color guiColor, Font fuente, Image winLogo, DatosGenerales datosGrales )
	{
		this.parent = parent;
		this.guiColor = guiColor;
		this.fuente = fuente;
		this.winLogo = winLogo;
		this.datosGrales = datosGrales;
        
		this.init();
	}
	
	
	/**
	 * Positions only the outer group. Child widgets use fixed coordinates inside it, and the grid
	 * is 790 pixels wide, so a narrower group clips them.
	 */
	public void setPropiedades( int x, int y, int l, int a )
	{
		this.composite.setBounds( new Rectangle( x, y, l, a ) );
	}
	
	
	public void init()
	{
		this.composite = new Group( this.parent, SWT.NONE );
		this.composite.setBackground( this.guiColor );
		this.composite.setFont( this.fuente ); 
		this.composite.setText( "Items" );
		
		Link link = new Link( this.composite, SWT.NONE );
		link.setBounds( 10, 20, 45, 15 );
		link.setBackground( this.guiColor );
		link.setText( "<a>Modificar</a>" );
		// Counts the checked rows first. Exactly one opens the edit dialog for that row; zero or
		// several show a warning that matches the count.
		link.addListener( SWT.Selection, new Listener()
		{
			public void handleEvent( Event event )
			{ 
				int cont = 0;
                                
                TableItem tbi;
				for( int i = 0; i < grilla.getItemCount(); i++ )
				{
					tbi = grilla.getItem( i );
					if( tbi.getChecked() )
						cont++;
				}
				
				if( cont == 1 )
				{
					for( int i = 0; i < grilla.getItemCount(); i++ )
					{
						tbi = grilla.getItem( i );
						if( tbi.getChecked() )
						{
							// Returning after the first checked row is enough, because the count
							// above has already proved there is only one.
							modificar( tbi );
							return;
						}
					}
				}
				else
				{
					MessageBox msnBox = new MessageBox( parent.getShell(), SWT.ICON_WARNING | SWT.YES );
					msnBox.setText( "Items" );
					if( cont == 0 )
						msnBox.setMessage( "Debe seleccionar un Item" );
					else
						msnBox.setMessage( "Debe seleccionar sólo un Item" );
					msnBox.open();
				}
			}
		});
		
		link = new Link( this.composite, SWT.NONE );
		link.setBounds( 61, 20, 38, 15 );
		link.setBackground( this.guiColor );
		link.setText( "<a>Eliminar</a>" );
		link.addListener( SWT.Selection, new Listener()
		{
			public void handleEvent( Event event )
			{ 
				eliminar();
			}
		});
		
		link = new Link( this.composite, SWT.NONE );
		link.setBounds( 105, 22, 41, 15 );
		link.setBackground( this.guiColor );
		link.setFont( this.fuente );
		link.setText( "<a>Agregar</a>" );
		link.addListener( SWT.Selection, new Listener()
		{
			public void handleEvent( Event event )
			{ 
				agregar();
			}
		});
		
		// SWT.CHECK gives every row a checkbox. The check state, not the selection, is what
		// Modificar and Eliminar act on.
		this.grilla = new Table( this.composite, SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION );
		this.grilla.setBounds( 10, 40, 790, 114 );
		this.grilla.setHeaderVisible( true );
		this.grilla.setLinesVisible( true );
		// Selecting any row clears every check and then checks only that row, so clicking a row
		// turns it into the single target for Modificar.
		this.grilla.addSelectionListener( new SelectionListener()
		{
			TableItem selected = null;
			public void widgetDefaultSelected( SelectionEvent e ){}
			public void widgetSelected( SelectionEvent e )
			{
				selected = ( TableItem )e.item;
				for( int i = 0; i < grilla.getItemCount(); i++ )
					grilla.getItem( i ).setChecked( false );
				selected.setChecked( true );
			}
		});
		
		// Columns are created in the index order that every cell access in this class relies on.
		TableColumn tc = new TableColumn( this.grilla, SWT.LEFT );
		tc.setText( "Item" );
		tc.setWidth( 57 );
		
		tc = new TableColumn( this.grilla, SWT.LEFT );
		tc.setText( "Marcas" );
		tc.setWidth( 78 );
		
		tc = new TableColumn( this.grilla, SWT.LEFT );
		tc.setText( "Cod Bulto" );
		tc.setWidth( 68 );
		
		tc = new TableColumn( this.grilla, SWT.LEFT );
		tc.setText( "Orig Mercancía" );
		tc.setWidth( 88 );
		
		tc = new TableColumn( this.grilla, SWT.LEFT );
		tc.setText( "Desc Mercancía" );
		tc.setWidth( 98 );
		
		tc = new TableColumn( this.grilla, SWT.LEFT );
		tc.setText( "Peso" );
		tc.setWidth( 68 );
		
		tc = new TableColumn( this.grilla, SWT.LEFT );
		tc.setText( "Valor (US$)" );
		tc.setWidth( 78 );
		
		tc = new TableColumn( this.grilla, SWT.LEFT );
		tc.setText( "Cod NALADI" );
		tc.setWidth( 78 );
		
		tc = new TableColumn( this.grilla, SWT.LEFT );
		tc.setText( "Cantidad" );
		tc.setWidth( 68 );
		
		// The Observación column is kept in a field because its width changes with the row count,
		// while the other column widths stay fixed.
		this.tc_Obs = new TableColumn( this.grilla, SWT.LEFT );
		this.tc_Obs.setText( "Observación" );
		this.tc_Obs.setWidth( this.tc_max );
		
		// The three totals are read-only fields that start at "0". setTotales or load fills them,
		// and create copies them into the document without recomputing them.
		this.pesoTotal = new Campo( this.composite );
		this.pesoTotal.setPropiedades( 236, 16, 60, 100 );
		this.pesoTotal.getEtiqueta().setLocation( 236, 18 );
		this.pesoTotal.getEtiqueta().setFont( this.fuente );
		this.pesoTotal.getEtiqueta().setForeground( new Color( this.composite.getDisplay(), 0, 0, 128 ) );
		this.pesoTotal.setEtiqueta( "Peso Total:" );
		this.pesoTotal.setText( "0" );
		this.pesoTotal.setEditable( false );
		this.pesoTotal.getCaja().setBackground( this.guiColor ); 
		
		this.valorTotal = new Campo( this.composite );
		this.valorTotal.setPropiedades( 416, 16, 84, 100 );
		this.valorTotal.getEtiqueta().setLocation( 416, 18 );
		this.valorTotal.getEtiqueta().setFont( this.fuente );
		this.valorTotal.getEtiqueta().setForeground( new Color( this.composite.getDisplay(), 0, 0, 128 ) );
		this.valorTotal.setEtiqueta( "Valor Total: US$" );
		this.valorTotal.setText( "0" );
		this.valorTotal.setEditable( false );
		this.valorTotal.getCaja().setBackground( this.guiColor ); 
		 
		this.cantTotal = new Campo( this.composite );
		this.cantTotal.setPropiedades( 620, 16, 80, 100 );
		this.cantTotal.getEtiqueta().setLocation( 620, 18 );
		this.cantTotal.getEtiqueta().setFont( this.fuente );
		this.cantTotal.getEtiqueta().setForeground( new Color( this.composite.getDisplay(), 0, 0, 128 ) );
		this.cantTotal.setEtiqueta( "Cantidad Total:" );
		this.cantTotal.setText( "0" );
		this.cantTotal.setEditable( false );
		this.cantTotal.getCaja().setBackground( this.guiColor ); 
	}
        
    
    /**
     * Rebuilds grid rows from the "Items" child container of cpf, one row per child, with each
     * attribute going to a fixed column. Rows already in the grid stay, and new rows are appended
     * after them. The totals are taken from cpf's attributes rather than recomputed from the rows.
     * Any exception is printed and swallowed, and rows added before the exception remain in the
     * grid.
     */
    public void load( ContainerItem cpf )
	{
        try
        {
            // Without an "Items" container nothing changes, including the totals and the column
            // width.
            if( cpf.existContainer( "Items" ) )
            {
                AttrContainer atc = cpf.getContainer( "Items" );
                Enumeration enm = atc.getItems();
                ContainerItem ci;
                while( enm.hasMoreElements() )
                {
                    ci = ( ContainerItem )enm.nextElement();
                    Properties prop = ci.getAttributes();
                    
                    // A row whose marcas and bulto code both repeat a row already in the grid
                    // aborts the whole load. A missing attribute compares as the blank cell it
                    // leaves.
                    if( !this.existeItem( "LOAD", prop.getProperty( "marcas", "" ), 
                                                  prop.getProperty( "codigo-tipo-bulto", "" ) ) )
                    {
                        // Absent or empty attributes leave their cell blank. create later rejects
                        // a row whose Nro Item, Cod Bulto, origin, description, weight or quantity
                        // cell is blank.
                        TableItem item = new TableItem( this.grilla, SWT.NONE );
                        if( prop.get( "numero-item" ) != null && !prop.get( "numero-item" ).equals( "" ) )
                        	item.setText( 0, ( String )prop.get( "numero-item" ) );
                        if( prop.get( "marcas" ) != null && !prop.get( "marcas" ).equals( "" ) )
                        	item.setText( 1, ( String )prop.get( "marcas" ) );
                        if( prop.get( "codigo-tipo-bulto" ) != null && !prop.get( "codigo-tipo-bulto" ).equals( "" ) )
                        	item.setText( 2, ( String )prop.get( "codigo-tipo-bulto" ) );
                        if( prop.get( "origen-mercancia" ) != null && !prop.get( "origen-mercancia" ).equals( "" ) )
                        	item.setText( 3, ( String )prop.get( "origen-mercancia" ) );
                        if( prop.get( "desc-mercancia" ) != null && !prop.get( "desc-mercancia" ).equals( "" ) )
                        	item.setText( 4, ( String )prop.get( "desc-mercancia" ) );
                        if( prop.get( "peso-bruto" ) != null && !prop.get( "peso-bruto" ).equals( "" ) )
                        	item.setText( 5, ( String )prop.get( "peso-bruto" ) );
                        if( prop.get( "valor-dolar" ) != null && !prop.get( "valor-dolar" ).equals( "" ) )
                        	item.setText( 6, ( String )prop.get( "valor-dolar" ) );
                        if( prop.get( "cod-naladi" ) != null && !prop.get( "cod-naladi" ).equals( "" ) )
                        	item.setText( 7, ( String )prop.get( "cod-naladi" ) );
                        if( prop.get( "cantidad-bulto" ) != null && !prop.get( "cantidad-bulto" ).equals( "" ) )
                        	item.setText( 8, ( String )prop.get( "cantidad-bulto" ) );
                        if( prop.get( "obs-item" ) != null && !prop.get( "obs-item" ).equals( "" ) )
                        	item.setText( 9, ( String )prop.get( "obs-item" ) );
                    }
                    else
                    {
                    	MessageBox msnBox = new MessageBox( this.parent.getShell(), SWT.ICON_ERROR | SWT.YES );
                		msnBox.setText( "Items" );
                		msnBox.setMessage( "Item duplicado. No se cargarán los datos contenidos en <Items>" );
                		msnBox.open();
                		// The grid is handed to Util.cleanGrilla and the loop stops at the first
                		// duplicate. The totals block below still runs after the break.
                		Util.cleanGrilla( this.grilla );
                		break;
                    }
                }
                
                // recuperando los datos de totales de la grilla
                if( cpf.existAttribute( "total-peso" ) )
                	this.pesoTotal.setText( cpf.getAttribute( "total-peso" ) );
                if( cpf.existAttribute( "valor-fot" ) )
                	this.valorTotal.setText( cpf.getAttribute( "valor-fot" ) );
                if( cpf.existAttribute( "total-bultos" ) )
                	this.cantTotal.setText( cpf.getAttribute( "total-bultos" ) );
                
                // This applies the same width rule as agregar and eliminar. With 7 loaded rows the
                // column gets 88, and with 6 it gets 105.
                if( this.grilla.getItemCount() > 6 )
                {
                	this.tc_Obs.setWidth( this.tc_min );
        		}
        		else
        		{
	           		this.tc_Obs.setWidth( this.tc_max );
        		}
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
	}
        
	
	/**
	 * Returns true only when cpf was filled or no items are required. Every rejection shows one
	 * message and returns false.
	 */
	public boolean create( DocumentoType.CpfsType.CpfType cpf )
	{
		// loop ends the do-while on success, set records that an item received at least one value,
		// and quiebre carries a row failure out of the inner loop.
		ObjectFactory objFactory = new ObjectFactory();
		boolean valid = false;
		int loop = 0;
		int set = 0;
		int quiebre = 0;
		
		TableItem tbi;
		try
		{
			// Items are only built when load condition is "S" and the grid has rows. "N" with
			// rows, or "S" with no rows, is rejected. Every other combination, including an empty
			// grid with "N", is accepted without touching cpf.
			if( this.grilla.getItemCount() > 0 && this.datosGrales.condCarga.getText().equals( "S" ) )
			{
				// The body runs at most once: success sets loop to 2, and every failure path
				// breaks out. The loop exists only so that break can leave the block.
				do 
				{
					DocumentoType.CpfsType.CpfType.ItemsType items = objFactory.createDocumentoTypeCpfsTypeCpfTypeItemsType();
					
					// One message box is shared by all checks. Each failure sets its message and
					// opens it once before breaking out.
					MessageBox msnBox = new MessageBox( this.parent.getShell(), SWT.ICON_ERROR | SWT.YES );
	           		msnBox.setText( "Items" );
	           		
	           		// Fields are checked in this order: Nro Item, Cod Bulto, Orig Mercancía, Desc
	           		// Mercancía, Peso, then Cantidad. Marcas, Valor and Cod NALADI are optional,
	           		// and an observation is stored only after Cantidad has been accepted.
	           		for( int i = 0; i < this.grilla.getItemCount(); i++ )
	           		{
	           			tbi = this.grilla.getItem( i );
	           			
	           			DocumentoType.CpfsType.CpfType.ItemsType.ItemType item = objFactory.createDocumentoTypeCpfsTypeCpfTypeItemsTypeItemType();
		                
	        			if( tbi.getText( 0 ).trim().equals( "" ) )
	        			{
	        				msnBox.setMessage( "Debe ingresar Nro de Item para item " + tbi.getText( 0 ) );
	        	            msnBox.open();
	        				// quiebre carries a row failure out of the inner for, so the outer
	        				// do-while is also left and cpf is not filled. Rows are checked in
	        				// order, and the first failing field of the first failing row is the
	        				// only message shown.
	        				quiebre = 1;
	        				break;
	        			}
	        			else
	        			{
	        				item.setNumeroItem( tbi.getText( 0 ).trim() );
	        				// set is never reset between rows. Any row that reaches the add step
	        				// has passed the required checks, so it is always added.
	        				set = 1;
	        			}
	        			
	        			if( !tbi.getText( 1 ).trim().equals( "" ) )
	        			{
	        				item.setMarcas( tbi.getText( 1 ).trim() );
	        				set = 1;
	        			}
	        			
	        			if( tbi.getText( 2 ).trim().equals("") )
		    			{
	        				msnBox.setMessage("Debe ingresar Cod Bulto para item " + tbi.getText( 0 ));
		    	            msnBox.open();
		    	            quiebre = 1;
		    				break;
		    			}
			    		else
			    		{
			    			item.setCodigoTipoBulto( tbi.getText( 2 ).trim() );
			    			set = 1;
			    		}
		    			
		    			if( tbi.getText( 3 ).trim().equals("") )
		    			{
		    				msnBox.setMessage("Debe ingresar Orig Mercancía para item " + tbi.getText( 0 ));
		    	            msnBox.open();
		    	            quiebre = 1;
		    				break;
		    			}
			    		else
			    		{
			    			item.setOrigenMercancia( tbi.getText( 3 ).trim() );
			    			set = 1;
			    		}
		    			
		    			if( tbi.getText( 4 ).trim().equals("") )
		    			{
		    				msnBox.setMessage("Debe ingresar Desc Mercancía para item " + tbi.getText( 0 ));
		    	            msnBox.open();
		    	            quiebre = 1;
		    				break;
		    			}
			    		else
			    		{
			    			item.setDescMercancia( tbi.getText( 4 ).trim() );
			    			set = 1;
			    		}
		    			
		    			if( tbi.getText( 5 ).trim().equals("") )
			    		{
		    				msnBox.setMessage("Debe ingresar Peso para item " + tbi.getText( 0 ));
		    	            msnBox.open();
		    	            quiebre = 1;
		    				break;
			    		}
		    			else
		    			{
		    				// Text that is not a number makes Double.parseDouble throw. The catch
		    				// below then shows the generic error and returns false. "0" or "-1"
		    				// reach the "mayor que 0" message, and "1.2345" passes this test but
		    				// fails the format test, whose message allows at most 3 decimals.
		    				if( Double.parseDouble( tbi.getText( 5 ).trim() ) > 0 )
		    				{
		    					if( Util.esFormatoDecimal( tbi.getText( 5 ).trim(), 12, 3 ) )
		    					{
		    						item.setPesoBruto( tbi.getText( 5 ).trim() );
		    						set = 1;
		    						
		    						if( !tbi.getText( 6 ).trim().equals( "" ) )
		    			        	{
		    		    				item.setValorDolar( tbi.getText( 6 ).trim() );
		    		    				set = 1;
		    			        	}
		    		    			
		    		    			if( !tbi.getText( 7 ).trim().equals( "" ) )
		    			    		{
		    		    				item.setCodNaladi( tbi.getText( 7 ).trim() );
		    		    				set = 1;
		    			    		}
		    		    			
		    		    			if( !tbi.getText( 8 ).trim().equals( "" ) )
		    			    		{
		    		    				item.setCantidadBulto( tbi.getText( 8 ).trim() );
		    		    				set = 1;
		    		    				
		    		    				if( !tbi.getText( 9 ).trim().equals( "" ) )
		    					    	{
		    		    					item.setObsItem( tbi.getText( 9 ).trim() );
		    					    		set = 1;
		    					    	}
		    			    		}
		    		    			else
		    			    		{
		    		    				msnBox.setMessage("Debe ingresar Cantidad para item " + tbi.getText( 0 ));
		    		    	            msnBox.open();
		    		    	            quiebre = 1;
		    		    				break;
		    			    		}
		    					}
		    					else
		    					{
		    						msnBox.setMessage( "El formato de Peso es inválido para item " + tbi.getText( 0 ) + ". Debe tener, a lo más, 12 dígitos en la parte entera y 3 decimales" );
		    		    	            msnBox.open();
		    		    	            quiebre = 1;
		    						break;
		    					}
		    				}
			    			else
				    		{
			    				msnBox.setMessage( "El Peso para item " + tbi.getText( 0 ) + " debe ser mayor que 0 (cero)" );
			    	            msnBox.open();
			    	            quiebre = 1;
			    				break;
				    		}
		    			}
		    			
		    			if( set != 0 )
		    				items.getItem().add( item );
	           		}
	           		
	           		// A row failure leaves the do-while here, before cpf is touched, so nothing
	           		// from the earlier valid rows is kept.
	           		if( quiebre != 0 )
	           			break;
	           		
	           		// Only the total weight is format-checked here. Valor Total and Cantidad Total
	           		// are copied as shown, and the currency is always set to "USD".
	           		if( Util.esFormatoDecimal( this.pesoTotal.getText(), 12, 3 ) )
       				{
	           			cpf.setTotalPeso( this.pesoTotal.getText() );
	           			cpf.setValorFot( this.valorTotal.getText() );
	           			cpf.setTotalBultos( this.cantTotal.getText() );
	           			cpf.setMoneda( "USD" );
	           			cpf.setItems( items );
	           			valid = true;
	           			loop = 2;
       				}
	           		else
	           		{
	           			msnBox.setMessage( "El formato de Peso Total es inválido. Debe tener, a lo más, 12 dígitos en la parte entera y 3 decimales" );
		   	            msnBox.open();
		   	            // A bad total weight leaves the loop with valid still false, and cpf stays
		   	            // unfilled.
		   	            break;
	           		}
				} while( loop < 1 );
			}
			else if( this.grilla.getItemCount() > 0 && this.datosGrales.condCarga.getText().equals( "N" ) )
			{
				MessageBox msnBox = new MessageBox( this.parent.getShell(), SWT.ICON_ERROR | SWT.YES );
	           	msnBox.setText( "Items" );
	           	msnBox.setMessage( "Debe existir Condición de Carga para ingresar Items" );
	            msnBox.open();
			}
			else if( this.grilla.getItemCount() == 0 && this.datosGrales.condCarga.getText().equals( "S" )  )
			{
				MessageBox msnBox = new MessageBox( this.parent.getShell(), SWT.ICON_ERROR | SWT.YES );
	           	msnBox.setText( "Items" );
	           	msnBox.setMessage( "Si existe Condición de Carga debe ingresar Items" );
	            msnBox.open();
			}
			else
			{
				valid = true;
			}
		}
		catch( Exception e )
		{
		    e.printStackTrace();
		    MessageBox msnBox = new MessageBox( this.parent.getShell(), SWT.ICON_ERROR | SWT.YES );
	        msnBox.setText( VersionAction.getNmSistema() + " (Items)" );
	        msnBox.setMessage( "Error en el ingreso de datos de Items" );
	        msnBox.open();
		}
		return valid;
	}
	
	
    /**
     * Builds a new application-modal dialog with the shared input fields and returns it unopened.
     * The caller adds its own action buttons at height minus 65 and opens it. Each call replaces
     * the member widgets, so handlers that refer to marcas, codBulto and the others reach this
     * dialog's widgets through the enclosing instance.
     */
    private Composite getForm()
    {
    	final Shell form = new Shell( this.parent.getDisplay(), SWT.CLOSE | SWT.APPLICATION_MODAL );
    	form.setSize( 300, 385 );
		Util.centraVentana( form );
    	form.setImage( this.winLogo );
    	form.setBackground( this.guiColor );
    	
    	this.marcas = new Campo( form );
    	this.marcas.setPropiedades( 10, 20, 80, 190 );
    	this.marcas.setEtiqueta( "Marcas" );
    	
    	Link link = new Link( form, SWT.NONE );
		link.setBounds( 10, 45, 80, 15 );
		link.setBackground( this.guiColor );
		link.setText( "<a>Cod Bulto</a>" );
		// The chooser writes the selected code into codBulto and its description, in parentheses,
		// into lb_bulto. Both are read when the link is clicked, so they belong to the current
		// dialog.
		link.addListener( SWT.Selection, new Listener()
		{
			public void handleEvent( Event event )
			{ 
				getBultos( codBulto, lb_bulto );
			}
		});
		
		this.codBulto = new Campo( form );
		this.codBulto.setPropiedades( 90, 45, 0, 40 );
		
		this.lb_bulto = new Label( form, SWT.NONE );
		this.lb_bulto.setBounds( 133, 45, 147, 15 );
		this.lb_bulto.setBackground( this.guiColor );
		
		link = new Link( form, SWT.NONE );
		link.setBounds( 10, 70, 80, 15 );
		link.setBackground( this.guiColor );
		link.setText( "<a>Orig Mercancía</a>" );
		// Works like the Cod Bulto link, but fills origMercancia and lb_origenMerc from the
		// country chooser.
		link.addListener( SWT.Selection, new Listener()
		{
			public void handleEvent( Event event )
			{ 
				getPaises( origMercancia, lb_origenMerc );
			}
		});
		
		this.origMercancia = new Campo( form );
		this.origMercancia.setPropiedades( 90, 70, 0, 40 );
		
		this.lb_origenMerc = new Label( form, SWT.NONE );
		this.lb_origenMerc.setBounds( 133, 70, 147, 15 );
		this.lb_origenMerc.setBackground( this.guiColor );
    	 
    	this.descMercancia = new AreaText( form );
    	this.descMercancia.setPropiedades( 10, 95, 80, 190, 71 );
    	this.descMercancia.setEtiqueta( "Desc Mercancía" );
    	// Limits the description to 1024 characters as it is typed. load and setForm can still
    	// place longer text into the grid.
    	this.descMercancia.getCaja().setTextLimit( 1024 );
    	
    	this.peso = new Campo( form );
    	this.peso.setPropiedades( 10, 170, 80, 190 );
    	this.peso.setEtiqueta( "Peso" );
    	// Every change is refused first and then allowed when one of these holds: soloNumeros is
    	// set, the key is backspace, the key is a digit or '.', or the inserted text is exactly
    	// "0" or empty. An empty insertion is a deletion. Typing "a" is refused, and typing "1",
    	// "." and "5" builds "1.5".
    	this.peso.getCaja().addVerifyListener( new VerifyListener()
    	{
    		public void verifyText( VerifyEvent vEvent )
    		{
    			vEvent.doit = false;
    			if( soloNumeros || vEvent.character == SWT.BS )
           			vEvent.doit = true;
    			else if( Character.isDigit( vEvent.character ) )
			    	vEvent.doit = true;
    			else if( vEvent.character == '.' || vEvent.text.equals( "0" ) || vEvent.text.equals( "" ) )
			    	vEvent.doit = true;
    		}
    	});
    	
    	this.valor = new Campo( form );
    	this.valor.setPropiedades( 10, 195, 80, 190 );
    	this.valor.setEtiqueta( "Valor (US$)" );
    	this.valor.getCaja().addVerifyListener( new VerifyListener()
    	{
    		public void verifyText( VerifyEvent vEvent )
    		{
    			vEvent.doit = false;
    			if( soloNumeros || vEvent.character == SWT.BS )
           			vEvent.doit = true;
    			else if( Character.isDigit( vEvent.character ) )
			    	vEvent.doit = true;
    			else if( vEvent.character == '.' || vEvent.text.equals( "0" ) || vEvent.text.equals( "" ) )
			    	vEvent.doit = true;
    		}
    	});
    	
    	this.codNaladi = new Campo( form );
    	this.codNaladi.setPropiedades( 10, 220, 80, 190 );
    	this.codNaladi.setEtiqueta( "Cod NALADI" );
    	// The NALADI code is capped at 8 characters but is not otherwise filtered.
    	this.codNaladi.setTextLimit( 8 );
    	
    	this.cantidad = new Campo( form );
    	this.cantidad.setPropiedades( 10, 245, 80, 190 );
    	this.cantidad.setEtiqueta( "Cantidad" );
    	// Same filter as Peso but without '.', so typed quantities are whole numbers. setTotales
    	// depends on that, because it parses this column with Integer.parseInt.
    	this.cantidad.getCaja().addVerifyListener( new VerifyListener()
    	{
    		public void verifyText( VerifyEvent vEvent )
    		{
    			vEvent.doit = false;
				if( soloNumeros || vEvent.character == SWT.BS )
				    vEvent.doit = true;
				else if( Character.isDigit( vEvent.character ) )
					vEvent.doit = true;
				else if( vEvent.text.equals( "0" ) || vEvent.text.equals( "" ) )
					vEvent.doit = true;
    		}
    	});
    	
    	this.observaciones = new Campo( form );
    	this.observaciones.setPropiedades( 10, 270, 80, 190 );
    	this.observaciones.setEtiqueta( "Observación" );
    	
    	return form;
    }
    
    
    /**
     * Copies one grid row into the dialog fields, so it must run after getForm has built them. The
     * two description labels are looked up again from the XML code lists under Util.getPATH() on
     * every call. soloNumeros is held true only while the text is set, so the verify listeners do
     * not drop stored characters.
     */
    private void setForm( TableItem tbi )
    {
    	this.soloNumeros = true;
    	this.marcas.setText( tbi.getText( 1 ) );
    	this.codBulto.setText( tbi.getText( 2 ) );
    	this.lb_bulto.setText( "(" + 
    			PropertiesUtil.getGlosaCodigo( PropertiesUtil.getJAXBObj( Util.getPATH() + "/src/ferroviario/gui/properties/tipo-bulto.xml" ), tbi.getText( 2 ) ) + ")" );
    	this.origMercancia.setText( tbi.getText( 3 ) );
    	this.lb_origenMerc.setText( "(" +
    			PropertiesUtil.getGlosaCodigo( PropertiesUtil.getJAXBObj( Util.getPATH() + "/src/locaciones/properties/paises.xml" ), tbi.getText( 3 ) ) + ")" );
    	this.descMercancia.setText( tbi.getText( 4 ) );
    	this.peso.setText( tbi.getText( 5 ) );
    	this.valor.setText( tbi.getText( 6 ) );
    	this.codNaladi.setText( tbi.getText( 7 ) );
    	this.cantidad.setText( tbi.getText( 8 ) );
    	this.observaciones.setText( tbi.getText( 9 ) );
    	this.soloNumeros = false;
    }
    
    
    /**
     * Opens the add dialog. Cod Bulto, origin, description, weight and quantity are required,
     * checked in that order with one warning per failure, and the dialog stays open on failure. A
     * new row must not repeat an existing Marcas and Cod Bulto pair, and its weight must pass the
     * 12/3 decimal format.
     */
    private void agregar()
    {
    	final Shell form = ( Shell )getForm();
    	form.setText( "Agregar Item" );
    	
    	Button action = new Button( form, SWT.NONE );
		action.setBounds( 67, form.getBounds().height - 65, 80, 25 );
		action.setText( "Agregar" );
		action.addListener( SWT.Selection, new Listener()
		{
			public void handleEvent( Event event )
			{
				TableItem item;
				MessageBox msnBox;
				if( !codBulto.getText().trim().equals( "" ) )
	    		{
	    			if( !origMercancia.getText().trim().equals( "" ) )
		    		{
	    				if( !descMercancia.getText().trim().equals( "" ) )
			    		{
			    			if( !peso.getText().trim().equals( "" ) )
				    		{
			    				if( !cantidad.getText().trim().equals( "" ) )
					    		{
			    					if( !existeItem( "AGR", marcas.getText(), codBulto.getText() ) )
			    					{
			    						if( Util.esFormatoDecimal( peso.getText(), 12, 3 ) )
				    					{
				    						item = new TableItem( grilla, SWT.NONE );
				    						// The item number is the row count after the new row
				    						// is inserted. With 3 rows, the new row is numbered 4.
				    						item.setText( 0, String.valueOf( grilla.getItemCount() ) );
						    				item.setText( 1, marcas.getText() );
						    				item.setText( 2, codBulto.getText() );
						    				item.setText( 3, origMercancia.getText() );
						    				item.setText( 4, descMercancia.getText() );
						    				item.setText( 5, peso.getText() );
						    				item.setText( 6, valor.getText() );
						    				item.setText( 7, codNaladi.getText() );
						    				item.setText( 8, cantidad.getText() );
						    				item.setText( 9, observaciones.getText() );
						    				
						    				// The dialog closes first, and then the grid's column
						    				// width and totals are updated for the new row count.
						    				form.close();
						    				
						    				if( grilla.getItemCount() > 6 )
						    				{
						    					tc_Obs.setWidth( tc_min );
											}
											else
											{
												tc_Obs.setWidth( tc_max );
											}
						    				
						    				// setTotales parses every row's weight and quantity,
						    				// so a loaded row whose quantity is blank or not an
						    				// integer throws from here.
						    				setTotales();
				    					}
				    					else
				    					{
				    						msnBox = new MessageBox( form, SWT.ICON_WARNING | SWT.YES );
						    	            msnBox.setText( "Items" );
						    	            msnBox.setMessage( "El formato del Peso es inválido. Debe tener, a lo más, 12 dígitos en la parte entera y 3 decimales" );
						    	            msnBox.open();
				    					}
			    					}
			    					else
			    					{
			    						msnBox = new MessageBox( form, SWT.ICON_WARNING | SWT.YES );
					    	            msnBox.setText( "Items" );
					    	            msnBox.setMessage( "El Item ya existe" );
					    	            msnBox.open();
			    					}
					    		}
					    		else
					    		{
					    			msnBox = new MessageBox( form, SWT.ICON_WARNING | SWT.YES );
			    		            msnBox.setText( "Itinerario" );
			    		            msnBox.setMessage( "Debe ingresar Cantidad" );
			    		            msnBox.open();
					    		}
				    		}
				    		else
				    		{
				    			msnBox = new MessageBox( form, SWT.ICON_WARNING | SWT.YES );
		    		            msnBox.setText( "Itinerario" );
		    		            msnBox.setMessage( "Debe ingresar Peso" );
		    		            msnBox.open();
				    		}
			    		}
			    		else
			    		{
			    			msnBox = new MessageBox( form, SWT.ICON_WARNING | SWT.YES );
	    		            msnBox.setText( "Itinerario" );
	    		            msnBox.setMessage( "Debe ingresar Desc Mercancía" );
	    		            msnBox.open();
			    		}
		    		}
		    		else
		    		{
		    			msnBox = new MessageBox( form, SWT.ICON_WARNING | SWT.YES );
    		            msnBox.setText( "Itinerario" );
    		            msnBox.setMessage( "Debe ingresar Orig Mercancía" );
    		            msnBox.open();
		    		}
	    		}
	    		else
	    		{
	    			msnBox = new MessageBox( form, SWT.ICON_WARNING | SWT.YES );
    	            msnBox.setText( "Itinerario" );
    	            msnBox.setMessage( "Debe ingresar Cod Bulto" );
    	            msnBox.open();
	    		}
			}
		});
		
		action = new Button( form, SWT.NONE );
		action.setBounds( 153, form.getBounds().height - 65, 80, 25 );
		action.setText( "Cancelar" );
		action.addListener( SWT.Selection, new Listener()
		{
			public void handleEvent( Event event )
			{
				form.close();
			}
		});
		
		form.open();
    }
    
    
    /**
     * Opens the edit dialog for the given checked row, pre-filled by setForm. Validation matches
     * agregar, but the duplicate check runs in "MOD" mode, so the row being edited is skipped. The
     * item number in column 0 is never changed.
     */
    private void modificar( final TableItem tbi )
    {
    	final Shell form = ( Shell )this.getForm();
    	form.setText( "Modificar Item" );
    	this.setForm( tbi );
    	
    	Button action = new Button( form, SWT.NONE );
		action.setSize( 80, 25 );
		action.setLocation( 67, form.getBounds().height - 65 );
		action.setText( "Modificar" );
		action.addListener( SWT.Selection, new Listener()
		{
			public void handleEvent( Event event )
			{
				MessageBox msnBox;
				if( !codBulto.getText().trim().equals( "" ) )
	    		{
	    			if( !origMercancia.getText().trim().equals( "" ) )
		    		{
	    				if( !descMercancia.getText().trim().equals( "" ) )
			    		{
			    			if( !peso.getText().trim().equals( "" ) )
				    		{
			    				if( !cantidad.getText().trim().equals( "" ) )
					    		{
			    					if( !existeItem( "MOD", marcas.getText(), codBulto.getText() ) )
			    					{
			    						if( Util.esFormatoDecimal( peso.getText(), 12, 3 ) )
				    					{
						    				msnBox = new MessageBox( form, SWT.YES | SWT.NO | SWT.ICON_QUESTION );
							    	        msnBox.setText( "Modificar" );
							    	        msnBox.setMessage( "¿Está seguro de Modificar el Item?" );
							    	        // Cells are overwritten only on YES. Either way the
							    	        // dialog then closes and the totals are recomputed.
							    	        if( msnBox.open() == SWT.YES )
							    	        {
							    	        	tbi.setText( 1, marcas.getText() );
							    	        	tbi.setText( 2, codBulto.getText() );
							    	        	tbi.setText( 3, origMercancia.getText() );
							    	        	tbi.setText( 4, descMercancia.getText() );
							    	        	tbi.setText( 5, peso.getText() );
							    	        	tbi.setText( 6, valor.getText() );
							    	        	tbi.setText( 7, codNaladi.getText() );
							    	        	tbi.setText( 8, cantidad.getText() );
							    	        	tbi.setText( 9, observaciones.getText() );
							    	        }	
							    	        
							    	        form.close();
							    	        
							    	        setTotales();
				    					}
				    					else
				    					{
				    						msnBox = new MessageBox( form, SWT.ICON_WARNING | SWT.YES );
						    	            msnBox.setText( "Items" );
						    	            msnBox.setMessage( "El formato del Peso es inválido. Debe tener, a lo más, 12 dígitos en la parte entera y 3 decimales" );
						    	            msnBox.open();
				    					}
			    					}
			    					else
			    					{
			    						msnBox = new MessageBox( form, SWT.ICON_WARNING | SWT.YES );
					    	            msnBox.setText( "Items" );
					    	            msnBox.setMessage( "El Item Modificado ya existe" );
					    	            msnBox.open();
			    					}
					    		}
					    		else
					    		{
					    			msnBox = new MessageBox( form, SWT.ICON_WARNING | SWT.YES );
			    		            msnBox.setText( "Itinerario" );
			    		            msnBox.setMessage( "Debe ingresar Cantidad" );
			    		            msnBox.open();
					    		}
				    		}
				    		else
				    		{
				    			msnBox = new MessageBox( form, SWT.ICON_WARNING | SWT.YES );
		    		            msnBox.setText( "Itinerario" );
		    		            msnBox.setMessage( "Debe ingresar Peso" );
		    		            msnBox.open();
				    		}
			    		}
			    		else
			    		{
			    			msnBox = new MessageBox( form, SWT.ICON_WARNING | SWT.YES );
	    		            msnBox.setText( "Itinerario" );
	    		            msnBox.setMessage( "Debe ingresar Desc Mercancía" );
	    		            msnBox.open();
			    		}
		    		}
		    		else
		    		{
		    			msnBox = new MessageBox( form, SWT.ICON_WARNING | SWT.YES );
    		            msnBox.setText( "Itinerario" );
    		            msnBox.setMessage( "Debe ingresar Orig Mercancía" );
    		            msnBox.open();
		    		}
	    		}
	    		else
	    		{
	    			msnBox = new MessageBox( form, SWT.ICON_WARNING | SWT.YES );
    	            msnBox.setText( "Itinerario" );
    	            msnBox.setMessage( "Debe ingresar Cod Bulto" );
    	            msnBox.open();
	    		}
			}
		});
		
		action = new Button( form, SWT.NONE );
		action.setSize( 80, 25 );
		action.setLocation( 153, form.getBounds().height - 65 );
		action.setText( "Cancelar" );
		action.addListener( SWT.Selection, new Listener()
		{
			public void handleEvent( Event event )
			{
				form.close();
			}
		});
		
		form.open();
    }
    
    
    /**
     * Asks to confirm each checked row separately. Rows are walked from last to first so that
     * disposing one does not shift the indices still to be visited. Afterwards rows are renumbered
     * from 1 and the totals recomputed, even if every deletion was declined. Deleting the second
     * of three rows leaves them numbered 1 and 2.
     */
    private void eliminar()
    {
    	int cont = 0;
        
        TableItem tbi;
        MessageBox msnBox;
        int j;
		if( this.grilla.getItemCount() > 0 )
		{
			for( int i = this.grilla.getItemCount() - 1; i >= 0; i-- )
			{
				tbi = this.grilla.getItem( i );
				if( tbi.getChecked() )
				{
					cont++;
					
					msnBox = new MessageBox( this.parent.getShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION );
	    	        msnBox.setText( "Eliminar Item" );
	    	        msnBox.setMessage( "¿Está seguro de Eliminar el Item [ " + tbi.getText( 0 ) + " ]?" );
	    			j = msnBox.open();
	    				    			
					if( j == SWT.YES )
				    {
						tbi.dispose();
						
						// The width rule is applied after each disposal, so the final width
						// matches the row count left at the end.
						if( this.grilla.getItemCount() > 6 )
						{
							this.tc_Obs.setWidth( this.tc_min );
						}
						else
						{
							this.tc_Obs.setWidth( this.tc_max );
						}
				    }
				}
			}
			
			this.reEnumSecuencia();
			this.setTotales();
		}
		
		// cont counts checked rows, not deleted ones. The warning appears only when nothing was
		// checked, including when the grid is empty.
		if( cont == 0 )
		{
			msnBox = new MessageBox( this.parent.getShell(), SWT.ICON_WARNING | SWT.YES );
            msnBox.setText( "Items" );
            msnBox.setMessage( "Debe seleccionar un Item" );
            msnBox.open();
		}
    }
    
    
    /**
     * Opens a modal country chooser. Aceptar writes the code of the chosen country into campoCod,
     * puts its name in parentheses on objGlosa and closes. objGlosa is cast to Label, so only a
     * Label may be passed. Cerrar closes without changing either.
     */
    private void getPaises( final Campo campoCod, final Object objGlosa )
	{
		final Shell shell = new Shell( this.parent.getDisplay(), SWT.CLOSE | SWT.APPLICATION_MODAL );
		shell.setSize( 275, 155 );
		shell.setText( "Países" );
		shell.setImage( this.winLogo );
		shell.setBackground( this.parent.getDisplay().getSystemColor( SWT.COLOR_WHITE ) );
		
		Util.centraVentana( shell );
		
		final Pais paises = new Pais( shell );
		
		Button seleccionar = new Button( shell, SWT.NONE );
		seleccionar.setSize( 80, 25 );
		seleccionar.setLocation( 53, 90 );
		seleccionar.setText( "Aceptar" );
		seleccionar.addListener( SWT.Selection, new Listener()
		{
			public void handleEvent( Event event )
			{
				// The code is resolved from the chooser's list text through its JAXB document, so
				// the code and the shown name come from the same selection.
				campoCod.setText( paises.getCodigo(paises.getDocJAXB(), paises.getLista().getText()) );
				( ( Label )objGlosa ).setText( "(" + paises.getLista().getText() + ")" );
				shell.close();
			}
		});
		
		Button cerrar = new Button( shell, SWT.NONE );
		cerrar.setSize( 80, 25 );
		cerrar.setLocation( 138, 90 );
		cerrar.setText( "Cerrar" );
		cerrar.addListener( SWT.Selection, new Listener()
		{
			public void handleEvent( Event event )
			{
				shell.close();
			}
		});
		
		shell.open();
	}
	
	
	/**
	 * Same flow as getPaises, but with the TPBulto package-type chooser. The selected code goes to
	 * campoCod and the description in parentheses to the Label passed as objGlosa.
	 */
	private void getBultos( final Campo campoCod, final Object objGlosa )
	{
		final Shell shell = new Shell( this.parent.getDisplay(), SWT.CLOSE | SWT.APPLICATION_MODAL );
		shell.setSize( 275, 155 );
		shell.setText( "Bultos" );
		shell.setImage( this.winLogo );
		shell.setBackground( this.parent.getDisplay().getSystemColor( SWT.COLOR_WHITE ) );
		
		Util.centraVentana( shell );
		
		final TPBulto bultos = new TPBulto( shell );
		
		Button seleccionar = new Button( shell, SWT.NONE );
		seleccionar.setSize( 80, 25 );
		seleccionar.setLocation( 53, 90 );
		seleccionar.setText( "Aceptar" );
		seleccionar.addListener( SWT.Selection, new Listener()
		{
			public void handleEvent( Event event )
			{
				campoCod.setText( bultos.getCodigo(bultos.getDocJAXB(), bultos.getLista().getText()) );
				( ( Label )objGlosa ).setText( "(" + bultos.getLista().getText() + ")" );
				shell.close();
			}
		});
		
		Button cerrar = new Button( shell, SWT.NONE );
		cerrar.setSize( 80, 25 );
		cerrar.setLocation( 138, 90 );
		cerrar.setText( "Cerrar" );
		cerrar.addListener( SWT.Selection, new Listener()
		{
			public void handleEvent( Event event )
			{
				shell.close();
			}
		});
		
		shell.open();
	}
    
    
    /**
     * Reports whether a grid row already holds the same Marcas and Cod Bulto pair. Only "MOD" is
     * treated specially; every other action string, including "AGR" and "LOAD", checks all rows.
     * The arguments are trimmed before comparing, but the cell text is not.
     */
    private boolean existeItem( String tpAction, String marcas, String codBulto )
	{
		TableItem tmp;
		for( int i = 0; i < this.grilla.getItemCount(); i++ )
		{
			tmp = this.grilla.getItem( i );
			if( tpAction.equals( "MOD" ) )
			{
				if( !tmp.getChecked() )
				{
					// In "MOD" mode, checked rows are skipped so that the row being edited is not
					// counted as a duplicate of itself. A duplicate repeats both Marcas and Cod
					// Bulto.
					if( marcas.trim().equals( tmp.getText( 1 ) )  && codBulto.trim().equals( tmp.getText( 2 ) ) )
					{
						return true;
					}
				}
			}
			else
			{
				// For "AGR" and "LOAD", every row takes part. The first row where both trimmed
				// arguments equal their cells returns true.
				if( marcas.trim().equals( tmp.getText( 1 ) ) && codBulto.trim().equals( tmp.getText( 2 ) ) )
				{
					return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * Numbers the rows 1, 2, 3 and so on in grid order. This replaces whatever item numbers were
	 * loaded or assigned before, which matters after deletions leave gaps.
	 */
	private void reEnumSecuencia()
	{
		TableItem tbi;
		for( int i = 0; i < this.grilla.getItemCount(); i++ )
		{
			tbi = this.grilla.getItem( i );
			tbi.setText( 0, String.valueOf( i + 1 ) );
		}
	}
	
	
	/**
	 * Sums quantity (column 8) as integers, weight (column 5) as doubles, and value (column 6) as
	 * doubles, with a blank value counting as zero. A blank or non-numeric quantity or weight
	 * throws NumberFormatException to the caller. With an empty grid, all three totals are built
	 * from zero.
	 */
	private void setTotales()
	{
		int tb = 0;
		double tp = 0.0;
		double tv = 0.0;
		TableItem it;
		MessageBox msnBox;
		
		if( this.grilla.getItemCount() > 0 )
		{
			for( int i = 0; i < this.grilla.getItemCount(); i++ )
			{
				it = this.grilla.getItem( i );
				// Example: two rows with weights "10.5" and "2", quantities "3" and "4", and
				// values "" and "7.25" give a weight of 12.5, a quantity of 7 and a value of 7.25.
				tb = tb + Integer.parseInt( it.getText( 8 ) );
				tp = tp + Double.parseDouble( it.getText( 5 ) );
				
				if( !it.getText( 6 ).trim().equals( "" ) )
					tv = tv + Double.parseDouble( it.getText( 6 ) );
			}
			
			// A null result from Util.formateaDecimal is treated as exceeding the 12 integer
			// digits allowed. Weight is formatted with the "000" pattern and value with "00", and
			// each check warns on its own.
			if( Util.formateaDecimal( tp, 12, "000" ) == null )
			{
				msnBox = new MessageBox( this.parent.getShell(), SWT.ICON_WARNING | SWT.YES );
	            msnBox.setText( "Items" );
	            msnBox.setMessage( "El valor Total del Peso excede el máximo permitido (999.999.999.999)" );
	            msnBox.open();
			}
			
			if( Util.formateaDecimal( tv, 12, "00" ) == null )
			{
				msnBox = new MessageBox( this.parent.getShell(), SWT.ICON_WARNING | SWT.YES );
	            msnBox.setText( "Items" );
	            msnBox.setMessage( "El valor Total del Volumen excede el máximo permitido (999.999.999.999)" );
	            msnBox.open();
			}
		}
		
		// The fields are written even after a warning, using the same formatting calls as the
		// checks above.
		this.pesoTotal.setText( Util.formateaDecimal( tp, 12, "000" ) );
		this.valorTotal.setText( Util.formateaDecimal( tv, 12, "00" ) );
		this.cantTotal.setText( String.valueOf( tb ) );
	}
}
