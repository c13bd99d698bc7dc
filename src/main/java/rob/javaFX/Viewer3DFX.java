/*
 * Shows a lineage, loaded from a fixed zip path, as a 3D embryo in a JavaFX window that can be
 * rotated, with controls to step through time. start loads the measurement through loadLineage and
 * exits if that fails. It then builds the 3D sub-scene in prepareContent, which must come after
 * loading because it reads lm and end4cell, and finally lays out the controls and registers the
 * mouse and key handlers. Every time change from the buttons, the slider or the arrow keys goes
 * through setTime, which keeps the time field, the slider and the Embryo3DFX in step. Dragging
 * with the primary button turns the embryo through the shared rotateX and rotateY transforms, and
 * clicking a NamedSphereFX shows its name in the bottom text field.
 */
package rob.javaFX;

import java.util.HashMap;
import java.util.Map;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.AmbientLight;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.PerspectiveCamera;
import javafx.scene.PointLight;
import javafx.scene.Scene;
import javafx.scene.SceneAntialiasing;
import javafx.scene.SubScene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.PickResult;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.scene.transform.Rotate;
import javafx.stage.Stage;

import org.elderio.lineaging.LineageMeasurement;
import org.elderio.lineaging.StarryNightFormatIO;
import org.elderio.lineaging.TrackedNucleus;

public class Viewer3DFX extends Application {

	/**
	 * The three rotations are added to box in X, Y, Z order; mouse drags change only the X and Y
	 * angles, which are in degrees.
	 */
	private Rotate rotateX = new Rotate(0, Rotate.X_AXIS);
	private Rotate rotateY = new Rotate(0, Rotate.Y_AXIS);
	private Rotate rotateZ = new Rotate(0, Rotate.Z_AXIS);
	
	private Embryo3DFX box;
	private SubScene scene3D;
	
	private  String lineagePath = "/home/user/Projects/Lineages/focus2/test/compressed-2.zip";
	private LineageMeasurement lm;
	private int end4cell;
	private Map<TrackedNucleus,Color> colorMap;
	private Map<String,Color> subLineageColors;
	private Group root;
	/**
	 * Starts at 10, set in the constructor, and after that changes only through setTime.
	 */
	private int time; //time to display
	
	private AmbientLight light; //overall light
	private PointLight light2;
	
	private Button backward, forward;
	private GridPane controlboard;

	
	private TextField jtf;
	
	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		// Times count from the end of the four-cell stage (see Embryo3DFX). Out-of-range times are
		// ignored silently, so the buttons and arrow keys stop at the ends of the slider's range.
		if(time <= lm.getLastTimePoint() - end4cell && time >= 1) {
			this.time = time;
			box.setTime(time);
			jtf.setText(Integer.toString(getTime()));
			slider.setValue(getTime());
		}
	}

	private Slider slider;
	
	private double mousePosX;
	/**
	 * Hold the scene position of the last press or drag event, so each drag step measures only the
	 * movement since the previous event.
	 */
	private double mousePosY = 0;
	
	private TextField tf;
	
	
	public Viewer3DFX() {
		// Maps sub-lineage names to colors; the map is handed to Embryo3DFX in prepareContent.
		subLineageColors = new HashMap<>();
		subLineageColors.put("ABp", Color.BLUE);
		subLineageColors.put("ABpl", Color.DARKBLUE);
		subLineageColors.put("ABpr", Color.LIGHTBLUE); 
		subLineageColors.put("ABa", Color.RED);
		subLineageColors.put("ABal", Color.DARKRED);
		subLineageColors.put("ABar", Color.SALMON);
		subLineageColors.put("EMS", Color.BLUEVIOLET);
		subLineageColors.put("MS", Color.MAGENTA);
		subLineageColors.put("E", Color.DARKGOLDENROD);
		subLineageColors.put("P3", Color.DARKGRAY);
		subLineageColors.put("C", Color.DARKCYAN);
		subLineageColors.put("P2", Color.GRAY);
		subLineageColors.put("ABalaap", Color.BLACK);
		time = 10;
	}

	/**
	 * Reads the nuclei with the given xy and z scaling, passing 1f as the last argument, and
	 * derives end4cell from the result; any exception is printed and becomes a null return.
	 */
	private LineageMeasurement loadLineage(String file, float xy, float z, float t) {
		try {
			lm = StarryNightFormatIO.readNuclei(file, xy,z,1f);
			end4cell = LineageMeasurementUtilities.get4CellEndTime(lm);
			return lm;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private void prepareContent() {
		
		box = new Embryo3DFX(lm,subLineageColors, Color.ALICEBLUE,time);
		//add the rotation functions
		box.getTransforms().addAll(rotateX,rotateY,rotateZ);
		
		float apLength = box.getAPLength(); //calculate how big the embryo is
		
		// Both lights are scoped to box, so they light only the embryo, and their positions are
		// multiples of apLength; for example, apLength 40 puts this light at (4000, 4000, 4000)
		// and the point light at (-2000, -2000, -4000).
		this.light = new AmbientLight(Color.color(0.2,0.2,0.2));
		this.light.setTranslateX(apLength * 100);
		this.light.setTranslateY(apLength * 100);
		this.light.setTranslateZ(apLength * 100);
		this.light.getScope().addAll(box);
		
		this.light2 = new PointLight(Color.color(0.9,0.9,0.9));
		this.light2.setTranslateX(apLength * -50);
		this.light2.setTranslateY(apLength * -50);
		this.light2.setTranslateZ(apLength * -100);
		this.light2.getScope().addAll(box);
		
		root = new Group(box);
		root.getChildren().addAll(light,light2);
		
		
		
		// The true argument requests a depth buffer, so nearer spheres hide farther ones.
		scene3D = new SubScene(root,800,600,true,SceneAntialiasing.BALANCED);
		
		// A fixed-eye camera placed 2 * apLength back along -z, so the view distance scales with
		// the embryo's size; anything nearer than 0.01 or farther than 500 is clipped.
		PerspectiveCamera camera = new PerspectiveCamera(true);
		camera.setNearClip(0.01);
		camera.setFarClip(500);
		camera.setTranslateZ(-apLength * 2f);
		scene3D.setCamera(camera);
	}
	
	@Override
	public void start(Stage primaryStage) {
		//read in lineage data
		if(loadLineage(lineagePath,0.1f,1.0f,1.0f) == null) {
			Platform.exit();
			return;
		}
		
		prepareContent();
		
		primaryStage.setTitle("3D JavaFX");
		
		//create borderpane
		BorderPane pane3D = new BorderPane();
		pane3D.setCenter(scene3D);
		//add bindings
		scene3D.heightProperty().bind(pane3D.heightProperty());
		scene3D.widthProperty().bind(pane3D.widthProperty());
		
		BorderPane paneLayer = new BorderPane();
		paneLayer.setCenter(pane3D);
		
		BorderPane mainPanel = new BorderPane();
		mainPanel.setCenter(paneLayer);
		
		tf = new TextField("");
		paneLayer.setBottom(tf);
		
		//create panels
		BorderPane controlPanel = new BorderPane(); 
		controlPanel.setBackground(new Background(new BackgroundFill(Color.ALICEBLUE,CornerRadii.EMPTY,Insets.EMPTY)));
		mainPanel.setRight(controlPanel);
		
		
		//add controlPanel components
		controlboard = new GridPane();
		controlboard.setAlignment(Pos.CENTER);
		controlPanel.setCenter(controlboard);
		
		//add control buttons
		backward = new Button("Backward");
		backward.setPrefWidth(100);
		backward.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent event) {
				setTime(getTime() - 1);
			}
		});
		controlboard.add(backward,0,0);
		forward = new Button("Forward");
		forward.setPrefWidth(100);
		forward.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent event) {
				setTime(getTime() + 1);
			}
		});
		controlboard.add(forward,1,0);
		
		controlboard.add(new Label("Time:"),0,1);
		//write start time
		jtf = new TextField();
		jtf.setText(Integer.toString(getTime()));
		jtf.setPrefWidth(100);
		controlboard.add(jtf,1,1);
		
		slider = new Slider();
		slider.setMin(1);
		// The slider range, 1 to last - end4cell, is the range accepted by setTime.
		slider.setMax(lm.getLastTimePoint() - end4cell);
		slider.setValue(getTime());
		slider.setShowTickLabels(true);
		slider.setShowTickMarks(true);
		
		slider.setMajorTickUnit(50);
		slider.setMinorTickCount(5);
		slider.setBlockIncrement(10);
		
		// Fractional slider values are truncated by setTime, which then sets the slider back to
		// the whole number; dragging to 37.6 gives setTime(37), the slider snaps to 37.0, and the
		// listener fires once more with 37, causing no further change.
		slider.valueProperty().addListener(new ChangeListener<Number>() {

			@Override
			public void changed(ObservableValue<? extends Number> ov, Number old_val, Number new_val) {
				setTime(new_val.intValue());
			}
		});
		controlPanel.setBottom(slider);
		
		//add events
		Scene scene = new Scene(mainPanel,900,750);
		handleMouseEvents();
		handleKeyboard(scene,root);
		primaryStage.setScene(scene);
    	primaryStage.show();
    	
    
	}
	
	private void handleMouseEvents() {
		
        // A press records the start point for dragging and, if the picked node is a NamedSphereFX,
        // writes its name into the bottom text field.
        scene3D.setOnMousePressed(me ->{
    		mousePosX = me.getSceneX();
    		mousePosY = me.getSceneY();
    		
    		PickResult pr = me.getPickResult();
    		Node node = pr.getIntersectedNode();
    		if(node instanceof NamedSphereFX) {
    			 NamedSphereFX sphere = (NamedSphereFX) node;
    			 tf.setText(sphere.getName());
    		}
    	});
        scene3D.setOnMouseDragged(me -> {
        	double dx = (mousePosX - me.getSceneX());
			double dy = (mousePosY - me.getSceneY());
    		if(me.isPrimaryButtonDown()) {
    			// The angle change in degrees is the drag distance divided by apLength, times 2π;
    			// with apLength 50, a 25-pixel step gives 0.5 * 2π, about 3.14 degrees.
    			rotateX.setAngle(rotateX.getAngle() - (dy/box.getAPLength())*360 * Math.PI / 180);
    			rotateY.setAngle(rotateY.getAngle() - (dx/box.getAPLength())*-360 * Math.PI / 180);
    		}
    		// Updated on every drag event, even without the primary button, so a later rotation
    		// does not jump by the distance moved meanwhile.
    		mousePosX = me.getSceneX();
    		mousePosY = me.getSceneY();
        });
        
       
	}
	
	private void handleKeyboard(Scene scene, final Group root) {
	       // a filter, so the keys arrive before the focused control takes them
	       scene.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {

			@Override
			public void handle(KeyEvent event) {
				// Only UP and DOWN are handled and consumed; every other key goes on to the
				// focused control.
				switch(event.getCode()) {
					case UP:
						setTime (getTime() + 1);
						// Consumed even when setTime ignores an out-of-range time, so the key
						// never reaches the focused control.
						event.consume();
						break;
					case DOWN:
						setTime(getTime() - 1);
						event.consume();
						break;
				}
			}
	       });
	      
	}
	
	/**
	 * launch creates the Viewer3DFX with its no-arg constructor and calls start on the JavaFX
	 * application thread.
	 */
	public static void main(String[] args) {
        Application.launch(args);
    }
	
}
