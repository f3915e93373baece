/*
 * Loads atlases, skins and fonts into a libGDX AssetManager under integer ids, and keeps an
 * id-to-path map so that lookup, release and reload all work by id. The id range picks the type:
 * below 80000 is an atlas, 80000–80999 a skin, and 81000 and above a font, which is loaded at once
 * with linear filtering. init must supply the AssetManager before load, release or reload are
 * used. It also caches one particle effect. The single instance is created lazily with
 * double-checked locking, and terminate unloads everything and drops it.
 */
package com.zaltalio.baseframe;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * テクスチャ管理に関するクラス<br>
 * IDがMIN_SKIN_ID未満はアトラス、MIN_FONT_ID未満はスキン、それ以上はフォントとして扱う。
 */
@SuppressWarnings("deprecation")
public class TextureManager {
	public static final int MIN_SKIN_ID = 80000;
	public static final int MIN_FONT_ID = 81000;
	
	private static final String TAG = "textureManager";
	private static final boolean D = false;
	
	private String strParticlePath;
	

	/****** static　メンバ変数 ******/
	private static TextureManager _textureManager;
	
	/****** テクスチャアトラス管理用 ******/
	Map<Integer, String> pathMap = new HashMap<Integer, String>();
	private AssetManager manager;
	private ParticleEffect effect;
	private Array<ParticleEmitter> emitters;

	/**
	 * 唯一のインスタンスを返します
	 * @return 唯一のインスタンス
	 */
	public static TextureManager getInstance() {
		TextureManager instance = _textureManager;
		if(instance == null) {
			synchronized(TextureManager.class) {
				instance = _textureManager;
				if(instance == null) {
					instance = new TextureManager();
					_textureManager = instance;
				}
			}
		}
		return instance;
	}

	public void init(AssetManager manager) {
		this.manager = manager;
	}
	
	public void addPath(int id, String path) {
		pathMap.put(id, path);
	}

	public void setParticlePath(String strParticlePath) {
		// The cached effect is dropped, so the new path is used on the next getParticleEffect
		// call.
		this.strParticlePath = strParticlePath;
		if(effect != null) {
			// Only the first emitter is in the effect; all go back so every one's textures are freed.
			effect.getEmitters().clear();
			effect.getEmitters().addAll(emitters);
			effect.dispose();
			effect = null;
		}
	}
	
	public boolean isLoaded(int id) {
		// False when no manager has been set or the id is unknown.
		return manager != null && pathMap.containsKey(id)
				? manager.isLoaded(pathMap.get(id)) : false;
	}

	/**
	 * アトラス画像・スキン・フォントを読み込みます。<br>
	 */
	public void load(int id, String path) {
		// Stored before queueing so later lookups by id find the path. Reusing an id with another
		// path unloads the asset of the old one.
		if(pathMap.containsKey(id) && !pathMap.get(id).equals(path))
			manager.unload(pathMap.get(id));
		pathMap.put(id, path);
		
		// For example, id 500 loads an atlas, 80500 a skin and 81000 a font.
		if(MIN_SKIN_ID > id) {
			manager.load(path, TextureAtlas.class);
		} else if(MIN_FONT_ID > id) {
			manager.load(path, Skin.class);
		} else {
			manager.load(path, BitmapFont.class);
			// Blocks until the whole queue is done, including atlases queued earlier, so the font
			// can be fetched and its filter set; a failure here is logged, not thrown.
			manager.finishLoading();
			try {
				((BitmapFont) manager.get(path)).getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			} catch(Exception ex) {
				Gdx.app.log(TAG, ex.toString());
			}
			
		}
	}
	
	public void finishLoading() {
		// Does nothing before init.
		if(manager != null)
			manager.finishLoading();
	}
	
	public void reload() {
		// load() puts the same key again, which only replaces a value, so iterating the key set
		// stays valid. An asset still loaded is not loaded again, which would raise its count.
		for(Iterator<Integer> it = pathMap.keySet().iterator(); it.hasNext();) {
			Integer id = it.next();
			String path = pathMap.get(id);
			if(!manager.isLoaded(path))
				load(id, path);
		}
	}
	
	/**
	 * 読み込み済みのアトラス画像を返します。<br>
	 */
	public TextureAtlas get(int id) {
		// Returns null for an unknown id or an asset still loading.
		return pathMap.containsKey(id) && manager.isLoaded(pathMap.get(id))
				? manager.get(pathMap.get(id), TextureAtlas.class) : null;
	}
	
	public Skin getSkin(int id) {
		return pathMap.containsKey(id) && manager.isLoaded(pathMap.get(id))
				? manager.get(pathMap.get(id), Skin.class) : null;
	}
	
	public BitmapFont getFont(int id) {
		return pathMap.containsKey(id) && manager.isLoaded(pathMap.get(id))
				? manager.get(pathMap.get(id), BitmapFont.class) : null;
	}
	
	public ParticleEffect getParticleEffect() {
		// Uses "data" as the image directory.
		return getParticleEffect("data");
	}
	
	public ParticleEffect getParticleEffect(String strImgPath) {
		// Loaded once and cached; a later call with a different image path returns the cached
		// effect. All emitters are kept in emitters, but only the first stays in the effect.
		if(effect == null) {
			effect = new ParticleEffect();
			effect.load(Gdx.files.internal(strParticlePath), 
					Gdx.files.internal(strImgPath));
			emitters = new Array<ParticleEmitter>(effect.getEmitters());
			effect.getEmitters().clear();
			effect.getEmitters().add(emitters.get(0));
		}
		return effect;
	}
	
	public Array<ParticleEmitter> loadEmitter(String strParticlePath, String strImgPath) {
		// Builds a separate effect each call; it is not cached, and only its emitters are
		// returned.
		ParticleEffect effect = new ParticleEffect();
		effect.load(Gdx.files.internal(strParticlePath), 
				Gdx.files.internal(strImgPath));
		return new Array<ParticleEmitter>(effect.getEmitters());
	}
	
	public ParticleEmitter getEmitter(int index) {
		// An index out of range falls back to 0; emitters is filled only by getParticleEffect.
		if(index < 0 || index >= emitters.size)
			index = 0;
		return emitters.get(index);
	}
	
	/**
	 * アトラス画像内の指定した名前の領域を返します。<br>
	 */
	public TextureAtlas.AtlasRegion findRegion(int id, String keyName) {
		return pathMap.containsKey(id) && manager.isLoaded(pathMap.get(id))
				? manager.get(pathMap.get(id),TextureAtlas.class).findRegion(keyName) : null;
	}

	/**
	 * アトラス画像内の指定したNinePatchの画像を返します。<br>
	 */
	public NinePatchDrawable findPatch(int id, String keyName) {
		return pathMap.containsKey(id) && manager.isLoaded(pathMap.get(id))
				? new NinePatchDrawable(manager.get(pathMap.get(id),TextureAtlas.class).createPatch(keyName)) : null;
	}

	/**
	 * アトラス画像内の指定したSpriteの画像を返します。<br>
	 */
	public Sprite createSprite(int id, String keyName) {
		return pathMap.containsKey(id) && manager.isLoaded(pathMap.get(id))
				? manager.get(pathMap.get(id),TextureAtlas.class).createSprite(keyName) : null;
	}

	/**
	 * アトラス画像内の指定したNinePatchの画像を返します。<br>
	 */
	public NinePatch createPatch(int id, String keyName) {
		return pathMap.containsKey(id) && manager.isLoaded(pathMap.get(id))
			? manager.get(pathMap.get(id),TextureAtlas.class).createPatch(keyName) : null;
	}

	/** Textureを開放します */
	public void release(int id) {
		// An unknown id does nothing; removing the path also keeps reload from loading it again.
		if(pathMap.containsKey(id)) {
			manager.unload(pathMap.get(id));
			pathMap.remove(id);
		}
	}
	
	/** アセットマネージャーで管理しているものを全て開放します。
	 * 各テクスチャーは次からまた指定してください。 */
	public void releaseAll() {
		
		// Unloads every registered path and then clears the map, so the ids must be loaded again
		// before use.
		for(Iterator<Integer> it = pathMap.keySet().iterator(); it.hasNext();) {
			Integer id = it.next();
			String p = pathMap.get(id);
			manager.unload(p);
		}
		pathMap.clear();
	}

	/** アプリ終了時インスタンスを破棄します */
	public static void terminate() {
		if(_textureManager != null) {
			// A later getInstance creates a fresh instance that has no manager until init is
			// called.
			_textureManager.releaseAll();
			_textureManager = null;
		}
	}
	
}
