package com.zaltalio.playshogi.simulation;

import static com.zaltalio.playshogi.simulation.GenerateMovesTest.position;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.Mockito;

/** The names the game gives a move (tesuji, senpou) and the mate threats it marks. */
public class TesujiTest {

    @BeforeClass
    public static void logs() {
        Gdx.app = Mockito.mock(Application.class);
    }

    @Test
    public void dropsAreNamedFromTheSquaresAroundThem() {
        // Sente's 歩 dropped on 5九 under its own 金 on 5八 is 金底の歩.
        Kyokumen k = position(16, 0x58, 21, 0x19, 24, 0x91, 40);
        assertEquals(Moves.ID_KINSOKO_FU, Tesuji.checkTesuji(new Te(17, 0, 0x59, false, 0), k).getId());
        // Gote's 桂 dropped on 5七, its third rank, hitting sente's 金 on 6九.
        k = position(32, 0x69, 21, 0x19, 24, 0x91, 40);
        assertEquals(Moves.ID_NARAZUNO_KEI, Tesuji.checkTesuji(new Te(35, 0, 0x57, false, 0), k).getId());
    }

    @Test
    public void theSilverRushIsHayakuriGin() {
        // Sente 銀 3七→4六 with 歩 4七, 3六, 2五 and 飛 2八; gote 歩 5三, 銀 3三, 金 3二.
        Kyokumen k = position(16, 0x37, 20, 0x47, 17, 0x36, 17, 0x25, 17, 0x28, 23, 0x59, 24,
                0x53, 33, 0x33, 36, 0x32, 37, 0x51, 40);
        assertEquals(Moves.ID_HAYAKURIGIN, Senpou.checkSenpou(new Te(20, 0x37, 0x46, false, 0), k).getId());
    }

    @Test
    public void aGoldBackedBySilverOnTheKingsHeadIsHisshi() {
        // Sente 玉 1九; gote 金 1七 and 銀 2七 both reach 1八 and 2八, and either one mates there.
        Kyokumen k = position(16, 0x19, 24, 0x17, 37, 0x27, 36, 0x91, 40);
        TsumeroChecker checker = new TsumeroChecker();
        checker.update(k);
        assertTrue(checker.isHisshi());
    }
}
