/*
 * Keeps box2dLight lights over a Box2D World, stored in a map by integer key. Adding with a key
 * already present does nothing, and position, on/off and colour calls on an unknown key are
 * ignored. drawLight is meant to run each frame. It passes the camera to the RayHandler, steps the
 * world on a fixed timestep, recomputes rays only when a step ran, then renders. dispose frees the
 * handler and only a World this class created.
 */
package com.zaltalio.baseframe.parts;

import box2dLight.ConeLight;
import box2dLight.Light;
import box2dLight.PointLight;
import box2dLight.RayHandler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.HashMap;
import java.util.Map;

public class LightManager {

    /**
     * True only for the no-arg constructor, so dispose never frees a World passed in by the
     * caller.
     */
    private boolean selfWorld = false;
    public enum Type {
        Point, Direction_Bottom, Direction_Top,
    }

    World world;
    RayHandler rayHandler;
    /**
     * Grey given to every light made by addLight; addCenterLight does not apply it.
     */
    Color color;
    public static final int CENTER_LIGHT = 0;
    Map<Integer, Light> lights;

    /**
     * Worldにライトをセット
     */
    public LightManager(World world) {
        this.world = world;
        this.lights = new HashMap<Integer, Light>();
        initLight();
        color = new Color(0.6f, 0.6f, 0.6f, 0.4f);
    }

    /**
     * 照明用のWorldを自前で作成する
     */
    public LightManager() {
        // Own world with gravity (0, -10) and sleeping bodies allowed.
        this(new World(new Vector2(0, -10), true));
        this.selfWorld = true;

    }

    /**
     * ライト初期設定
     */
    public void initLight() {
        // Both are static RayHandler settings, so they must be set before the handler is built,
        // and they also apply to handlers made later.
        RayHandler.setGammaCorrection(true);
        RayHandler.useDiffuseLight(true);
        rayHandler = new RayHandler(world);
        rayHandler.setAmbientLight(0.2f, 0.2f, 0.2f, 0.3f);
        rayHandler.setCulling(true);
        rayHandler.setBlurNum(1);
    }

    public void addCenterLight(Vector2 position, float distance) {
        addCenterLight(CENTER_LIGHT, position, distance);
    }

    public void addLight(int key, Type type, Actor actor) {
        // Uses the actor's centre as position and its width as distance.
        addLight(key, type, getCenterPosition(actor), actor.getWidth());
    }

    public void addLight(int key, Type type, Vector2 position, float distance) {
        if (!lights.containsKey(key)) {
            if (type == Type.Point) {
                PointLight light = new PointLight(rayHandler, 16);
                light.setColor(color);
                light.setPosition(position);
                light.setDistance(distance);
                lights.put(key, light);
            } else {
                // Direction_Bottom (the else branch) sits half the distance below the position and
                // faces up at 90 degrees; Top sits half above and faces down at 270. Example:
                // position (10, 10), distance 4, Top gives origin (10, 12) with reach 8.
                float directionDegree = 90;
                float pointX = position.x;
                float pointY = position.y;
                if (type == Type.Direction_Top) {
                    directionDegree = 270;
                    pointY = position.y + distance * 0.5f;
                } else {
                    pointY = position.y - distance * 0.5f;
                }
                ConeLight light = new ConeLight(rayHandler, 24, color,
                        2.0f * distance, pointX, pointY, directionDegree, 60);

                lights.put(key, light);
            }
        }
    }

    private Vector2 getCenterPosition(Actor actor) {
        float x = actor.getX() + actor.getWidth() * 0.5f;
        float y = actor.getY() + actor.getHeight() * 0.5f;
        return new Vector2(x, y);
    }

    public void updatePosition(int key, Actor actor) {
        updatePosition(key, getCenterPosition(actor));
    }

    public void updatePosition(int key, Vector2 position) {
        if (lights.containsKey(key)) {
            lights.get(key).setPosition(position);
        }
    }

    /**
     * ライト作成
     */
    public void addCenterLight(int key, Vector2 position, float distance) {
        if (!lights.containsKey(key)) {
            // 64 rays, against 16 for addLight point lights, with softness 0.6 of distance;
            // distance 10 gives a soft edge of 6.
            Light light = new PointLight(rayHandler, 64);
            light.setSoftnessLength(0.6f * distance);
            // これでソフトシャドウ(輪郭がおぼろになる)っぽく見えるはず
            light.setSoft(true);
            light.setPosition(position);
            light.setDistance(distance);

            lights.put(key, light);
        }
    }

    /**
     * ライト表示
     */
    public void drawLight(Camera camera) {

        float zoom = 1;
        rayHandler.setCombinedMatrix(camera.combined, camera.position.x,
                camera.position.y, camera.viewportWidth * zoom,
                camera.viewportHeight * zoom);

        // Rays are recomputed only when the world advanced, but render runs on every call.
        boolean doStep = fixedStep(Gdx.graphics.getDeltaTime());
        if (doStep) {
            rayHandler.update();

        }
        rayHandler.render();

    }

    // Box2D用のワールド更新用サイクル設定
    private static final float MAX_STEPS = 3f;
    private static final int MIN_FPS = 5;
    private static final int MAX_FPS = 10;
    private static final float MAX_TIME_PER_FRAME = 0.3f;
    private static final int VELOCITY_ITERS = 6;
    private static final int POSITION_ITERS = 2;
    public static final float TIME_STEP = 1f / MAX_FPS;
    float physicsTimeLeft;

    /**
     * Box2D対応の固定ステップ更新。ステップを進めた場合はtrueを返す
     */
    private boolean fixedStep(float delta) {
        // Frame time is spent in 0.1 second steps, with the backlog capped at 0.3, so at most
        // three steps run per call after a long pause. Example: 0.09 left plus a 0.016 frame gives
        // 0.106, so one step runs and 0.006 carries over.
        physicsTimeLeft += delta;
        if (physicsTimeLeft > MAX_TIME_PER_FRAME)
            physicsTimeLeft = MAX_TIME_PER_FRAME;

        boolean stepped = false;
        while (physicsTimeLeft >= TIME_STEP) {
            world.step(TIME_STEP, VELOCITY_ITERS, POSITION_ITERS);
            physicsTimeLeft -= TIME_STEP;
            stepped = true;
        }
        return stepped;
    }

    public void dispose() {
        rayHandler.dispose();
        // Clearing the map means old keys no longer find lights and can be added again.
        lights.clear();
        if (selfWorld) {
            world.dispose();
        }
    }

    public void turnOff(int key) {
        if (lights.containsKey(key)) {
            lights.get(key).setActive(false);
        }
    }

    public void turnOn(int key) {
        if (lights.containsKey(key)) {
            lights.get(key).setActive(true);
        }
    }

    public void setColor(int key, Color color) {
        if (lights.containsKey(key)) {
            lights.get(key).setColor(color);
        }
    }
}
